// Stand-in for UnionPay's payment screen (com.unionpay.uppay.PayActivity); only its class is named. Never started.
package com.unionpay.uppay;

import android.app.Activity;

public class PayActivity extends Activity {
}

/*
 * A PayPresenter with no behaviour of its own, built with the payment handler and request code
 * that PayPresenter passes to the payment SDKs.
 */
package com.xq.main.presenter;

import android.app.Activity;
import android.os.Handler;

public class LatestVisitUserPresenter extends PayPresenter
{

	public LatestVisitUserPresenter(Activity activity, IBaseView baseView, Handler handler, int reqPay)
	{
		super(activity, baseView, handler, reqPay);
	}

}

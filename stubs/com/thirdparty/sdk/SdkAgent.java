// Stand-in for a user-binding analytics SDK (com.thirdparty.sdk.SdkAgent), which can't be had: there is no
// analytics service here, so bindUser(context, appKey, uid, birthYear) only logs the user it is given.
package com.thirdparty.sdk;

import android.content.Context;
import android.util.Log;

public class SdkAgent {

    public static void bindUser(Context context, String appKey, String uid, String birthYear) {
        Log.i("SdkAgent", "bindUser " + uid + " (born " + birthYear + ")");
    }
}

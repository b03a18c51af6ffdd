// Stand-in for the same user-binding SDK under its obfuscated name (com.a.a.f), which can't be had:
// a(context, appKey, uid, birthYear) only logs the user it is given.
package com.a.a;

import android.content.Context;
import android.util.Log;

public class f {

    public static void a(Context context, String appKey, String uid, String birthYear) {
        Log.i("SdkAgent", "bindUser " + uid + " (born " + birthYear + ")");
    }
}

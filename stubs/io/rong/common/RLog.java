// Stand-in for RongCloud IMLib 2.x io.rong.common.RLog (the SDK is not on any reachable registry).
package io.rong.common;

import android.util.Log;

public class RLog {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}

/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common). The served artifact's classes fail the
 * JVM's bytecode verification once Robolectric instruments them, so the app can't run with it here. Page
 * sessions are only logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onResume(Context context) {
        Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName());
    }
}

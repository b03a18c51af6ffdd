/*
 * Passes messages to android.util.Log at debug and info level; a null message is logged as the
 * text "null".
 */
package com.xq.util;

import android.util.Log;

/** The older screens' log. */
public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}

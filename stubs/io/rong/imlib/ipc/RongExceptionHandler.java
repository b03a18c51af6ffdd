// Stand-in for RongCloud IMLib 2.x io.rong.imlib.ipc.RongExceptionHandler (the SDK is not on any
// reachable registry). It logs the crash and hands it on to the handler that was the default before it.
package io.rong.imlib.ipc;

import android.content.Context;
import android.util.Log;

public class RongExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mPrevious = Thread.getDefaultUncaughtExceptionHandler();

    public RongExceptionHandler(Context context) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("RongExceptionHandler", "uncaught exception in " + thread.getName(), ex);
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, ex);
        }
    }
}

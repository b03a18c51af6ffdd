/*
 * A counter is built through getTimeCounter, given a listener, then started. Each tick is a
 * runnable on the main-thread handler that lowers the shared mRemain and reposts itself one second
 * later.
 */
package com.xq.main.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时：每秒在主线程回调剩余秒数，到时回调 onTimesUp
 */
public class TimeCounter {

    public interface OnTimeListener {
        void onTimesUp();

        void onTimeChange(int currentSecond);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mRemain;
    private OnTimeListener mListener;

    private TimeCounter(int seconds) {
        mRemain = seconds;
    }

    public static TimeCounter getTimeCounter(int seconds) {
        return new TimeCounter(seconds);
    }

    public TimeCounter setOnTimeListener(OnTimeListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The count is lowered before reporting. Starting from 3, the calls are
                // onTimeChange(2), onTimeChange(1), then onTimesUp at the third second; a start of
                // 1 or less goes straight to onTimesUp after one second.
                mRemain--;
                if (mRemain > 0) {
                    // mListener is used without a null check, so setOnTimeListener must be called
                    // before the first tick.
                    mListener.onTimeChange(mRemain);
                    mHandler.postDelayed(this, 1000);
                } else {
                    mListener.onTimesUp();
                }
            }
        }, 1000);
    }
}

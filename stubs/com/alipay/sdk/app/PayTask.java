// Stand-in for Alipay's client SDK pay call (com.alipay.sdk.app.PayTask): no Alipay app or server here.
// It answers "cancelled" unless a test set the next answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";
    private static volatile String next;

    public PayTask(Activity activity) {
    }

    /** Test-only: the answer of the next pay call (e.g. "resultStatus={9000};memo={};result={...}"). */
    public static void setNextResult(String result) {
        next = result;
    }

    /** Blocks like the real call; returns the raw "resultStatus={..};memo={..};result={..}" answer. */
    public synchronized String pay(String payInfo, boolean showLoading) {
        String r = next;
        next = null;
        return r != null ? r : CANCELLED;
    }
}

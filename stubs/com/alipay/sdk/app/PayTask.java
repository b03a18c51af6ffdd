// Stand-in for Alipay's client SDK pay call (com.alipay.sdk.app.PayTask): no Alipay app or server here.
// It answers "cancelled" unless a test set the next answer with setNextResult; when that answer is paid (9000) it
// first sends Alipay's notice of the order to the order's notify_url (com.xq.server.PayNotice).
package com.alipay.sdk.app;

import android.app.Activity;

import com.xq.server.PayNotice;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";
    private static volatile String next;

    /**
     * The activity is not kept here, whereas Alipay's PayTask uses it to open its payment screen.
     */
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
        Matcher url = Pattern.compile("notify_url=\"([^\"]*)\"").matcher(payInfo);
        Matcher sn = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(payInfo);
        if (r != null && r.startsWith("resultStatus={9000}") && url.find() && sn.find()) {
            PayNotice.send(url.group(1), "out_trade_no", sn.group(1));
        }
        return r != null ? r : CANCELLED;
    }
}

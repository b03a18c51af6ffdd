// Stand-in for UnionPay's start call (com.unionpay.a.a, the UPPayAssistEx start): no UnionPay here. It starts
// nothing and hands the caller's onActivityResult a "pay_result" of "cancel", unless a test set the next one; a
// "success" first sends UnionPay's notice of the transaction number tn to the app's server (com.xq.server.PayNotice).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.xq.server.PayNotice;

import java.lang.reflect.Method;

public class a {
    private static volatile String next;

    /** Test-only: "success", "fail" or "cancel" for the next payment. */
    public static void setNextResult(String payResult) {
        next = payResult;
    }

    public static void a(final Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String tn, String mode) {
        final String result = next != null ? next : "cancel";
        next = null;
        if (result.equals("success")) {
            PayNotice.send(null, "tn", tn);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, 10, Activity.RESULT_OK, new Intent().putExtra("pay_result", result));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}

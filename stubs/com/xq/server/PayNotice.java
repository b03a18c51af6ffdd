/*
 * Stand-in for a payment provider's notice to the merchant's server (Alipay, WeChat pay and UnionPay post a paid
 * order to the notify address that the merchant gave them). The billing stand-ins send it only for a payment that a
 * test's own call made them answer paid, and before they answer the app, so that its paid path finds the order paid.
 */
package com.xq.server;

import com.xq.main.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class PayNotice {
    private PayNotice() {
    }

    /**
     * Posts key=value to notifyUrl, or (null) to the app server's payNotify, the address the merchant gives WeChat
     * and UnionPay with its order; waits for the answer, on a thread of its own as the caller may be the main thread.
     */
    public static void send(String notifyUrl, String key, String value) {
        String url = notifyUrl != null ? notifyUrl : Config.Server.url + "payNotify";
        Thread post = new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    // One unsigned form field is posted, whereas the real providers sign their
                    // notices.
                    out.write((key + "=" + URLEncoder.encode(value, UTF_8)).getBytes(UTF_8));
                }
                System.out.println("[PayNotice] " + key + " " + value + ": " + new String(c.getInputStream().readAllBytes(), UTF_8));
            } catch (Exception e) {
                System.out.println("[PayNotice] " + url + ": " + e);
            }
        });
        post.start();
        try {
            // This blocks until the server answers, whereas real providers notify asynchronously
            // and retry when a notice fails.
            post.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * An HttpTask with no progress dialog; create always returns a task, with neither the network
 * check nor the toast of HttpTask.create.
 */
package com.xq.util;

import android.content.Context;

import com.xq.listener.EventListener;

/** An older-API request without a progress dialog (the caller has checked the network). */
public class UrlTask extends HttpTask {

    private UrlTask(EventListener listener) {
        super(listener, null);
    }

    public static UrlTask create(Context context, EventListener listener) {
        return new UrlTask(listener);
    }
}

/*
 * A listener gets each answer through two calls. onJsonEvent parses on the request's thread, and
 * its JSONException goes to the caller. onEvent then shows the answer on the main thread.
 */
package com.xq.listener;

import com.xq.model.ApiResponse;

import org.json.JSONException;

/** Receives the answers of the older API's requests (HttpTask). */
public interface EventListener {

    void refresh();

    /** Parses an answer; called on the request's thread. */
    void onJsonEvent(ApiResponse response) throws JSONException;

    /** Shows an answer; called on the main thread. */
    void onEvent(ApiResponse response);
}

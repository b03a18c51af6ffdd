/*
 * Builds GET addresses for the older API by appending key=value pairs to an endpoint, and reports
 * whether a connected network is active.
 */
package com.xq.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Request addresses of the older API: an endpoint with its keys and values as a GET query string.
 */
public class RequestParams {

    /**
     * Returns the varargs array itself, a short way to write the keys and values that build takes.
     */
    public static String[] toArray(String... items) {
        return items;
    }

    /**
     * ("u", {"uid", "page"}, {"7", "2"}) gives "u?uid=7&page=2". Values go in as given (callers encode text
     * themselves); no keys give the endpoint alone.
     */
    public static String build(String url, String[] keys, String[] values) {
        if (keys == null) {
            return url;
        }
        StringBuilder query = new StringBuilder(url);
        for (int i = 0; i < keys.length; i++) {
            // values must hold at least as many entries as keys; any extra values are left out.
            query.append(i == 0 ? '?' : '&').append(keys[i]).append('=').append(values[i]);
        }
        return query.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when there is no connectivity service or no active network, or when that network
        // isn't connected.
        return info != null && info.isConnected();
    }
}

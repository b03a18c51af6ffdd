/*
 * Runs one GET of the older API on a background thread and hands the outcome to an EventListener
 * on the main thread. create checks the network first and returns null without it, so callers must
 * test its result before calling execute with the base and the address. doInBackground always
 * returns an ApiResponse and turns any failure into a failed one. onPostExecute lets onJsonEvent
 * parse the response first, then calls onEvent in every case.
 */
package com.xq.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xq.listener.EventListener;
import com.xq.model.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GET request of the older API, execute(base, address): the address (absolute, or relative to base) is
 * fetched off the main thread; its answer is parsed by the listener's onJsonEvent (which may show a refusal), then
 * shown by its onEvent.
 * A progress dialog, when given, shows meanwhile.
 */
public class HttpTask extends AsyncTask<String, Void, ApiResponse> {
    private final EventListener listener;
    private final ProgressDialog progress;

    protected HttpTask(EventListener listener, ProgressDialog progress) {
        this.listener = listener;
        this.progress = progress;
    }

    /** Null, with a message, when there is no network. */
    public static HttpTask create(Context context, EventListener listener, ProgressDialog progress) {
        // Offline, no task is made, so a null return means the toast has already been shown.
        if (!RequestParams.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
            return null;
        }
        return new HttpTask(listener, progress);
    }

    @Override
    protected void onPreExecute() {
        if (progress != null && !progress.isShowing()) {
            progress.setMessage("加载中...");
            progress.show();
        }
    }

    @Override
    protected ApiResponse doInBackground(String... args) {
        ApiResponse response = new ApiResponse();
        try {
            // The second URL is resolved against the first, so an absolute address replaces the
            // base.
            HttpURLConnection connection = (HttpURLConnection) new URL(new URL(args[0]), escape(args[1])).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // A missing or non-boolean return_type throws and lands in the catch like a network
            // failure, so every failure reaches the listener with one and the same message.
            response.setSuccess(json.getBoolean("return_type"));
            response.setContent(String.valueOf(json.opt("return_content")));
        } catch (Exception e) {
            response.setSuccess(false);
            response.setContent("网络连接出错");
        }
        return response;
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // Only a JSONException is caught; a success whose content can't be parsed becomes a
        // failure before onEvent sees it.
        try {
            listener.onJsonEvent(response);
        } catch (JSONException e) {
            // a refusal's text is no JSON: it stays as the server wrote it
            if (response.isSuccess()) {
                response.setSuccess(false);
                response.setContent("数据解析出错！");
            }
        }
        listener.onEvent(response);
    }

    /** Percent-encodes what may not stand in an address as it is (spaces, non-ASCII text); '%' stays. */
    private static String escape(String address) {
        StringBuilder out = new StringBuilder();
        for (byte b : address.getBytes(StandardCharsets.UTF_8)) {
            // Java bytes are signed, so every byte of a multi-byte UTF-8 character is negative and
            // falls under b <= ' '; e.g. "a b" gives "a%20b" and "é" gives "%C3%A9".
            if (b <= ' ' || b == '"' || b == '<' || b == '>') {
                out.append(String.format("%%%02X", b & 0xff));
            } else {
                out.append((char) b);
            }
        }
        return out.toString();
    }
}

/*
 * Thread that streams a package from a URL into the app's private files, updating the given
 * progress dialog as it goes. run opens the connection, sizes the dialog and copies the data in 4
 * KB chunks. On success it posts message 1 with the File; any exception along the way posts -1
 * instead. Call start rather than run, so the network work stays off the calling thread.
 */
package com.xq.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an installation package into the app's files (file name given) on its own thread, showing the
 * progress in kB; then sends the handler message 1 with the file, or -1 when it fails.
 */
public class ApkDownloader extends Thread {
    private final String url;
    private final Handler handler;
    private final String fileName;
    private final ProgressDialog progress;
    private final Activity activity;

    public ApkDownloader(String url, Handler handler, String fileName, ProgressDialog progress, Activity activity) {
        this.url = url;
        this.handler = handler;
        this.fileName = fileName;
        this.progress = progress;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The content length is in bytes but the dialog counts kB. An unknown length (-1) or
            // one under 1 kB gives a maximum of 1 rather than 0 or a negative value; 2,500,000
            // bytes gives 2441.
            progress.setMax(Math.max(1, connection.getContentLength() / 1024));
            // try-with-resources closes both streams, even on failure, before any message is sent.
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(activity.getFileStreamPath(fileName))) {
                byte[] buffer = new byte[4096];
                long done = 0;
                // read returns -1 at the end of the stream; the loop also stops on 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress counts whole kB, so after 5,000 bytes it shows 4.
                    progress.setProgress((int) (done / 1024));
                }
            }
            // The File is looked up again by the same name, so the receiver gets the path of the
            // file just written.
            handler.obtainMessage(1, activity.getFileStreamPath(fileName)).sendToTarget();
        } catch (Exception e) {
            handler.sendEmptyMessage(-1);
        }
    }
}

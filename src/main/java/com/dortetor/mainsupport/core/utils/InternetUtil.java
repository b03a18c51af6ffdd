/*
 * Android helpers for network state and background work. hasInternet asks the connectivity service
 * of the global app context about the active network. startMyTask starts an AsyncTask on the
 * shared thread pool instead of the default serial queue.
 */
package com.dortetor.mainsupport.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.dortetor.mainsupport.core.android.GlobalApp;

public class InternetUtil {

	/**
	 * Whether the device has a connected network.
	 */
	public static boolean hasInternet() {
		ConnectivityManager manager = (ConnectivityManager) GlobalApp.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager and a missing active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Runs the task on the thread pool, so tasks run side by side instead of one after another.
	 */
	public static <P, T extends AsyncTask<P, ?, ?>> void startMyTask(T task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}

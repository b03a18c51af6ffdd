/*
 * Logs the network state on each broadcast it receives: the action, then the active network's type
 * and state and a connected notice, or an error when no network is active; it changes nothing
 * else.
 */
package com.xq.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("self", "ConnectivityReceiver.onReceive()...");
		String action = intent.getAction();
		Log.d("self", "action=" + action);
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which leads to the error branch.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {

			Log.d("self", "Network Type  = " + info.getTypeName());
			Log.d("self", "Network State = " + info.getState());

			if (info.isConnected()) {

				Log.i("self", "Network connected");

			}

		} else {

			Log.e("self", "Network unavailable");

		}
	}

}

/*
 * Shows a simple message dialog whose buttons report back through AlertCallback. The positive
 * button maps to do_something; the negative button and any cancel map to onCancel.
 */
package com.dortetor.mainsupport.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GlobalActivityUtil {

	/**
	 * Receives the user's answer: do_something for OK, and onCancel for the cancel button, back or
	 * a touch outside.
	 */
	public interface AlertCallback {
		void do_something();

		void onCancel();
	}

	/**
	 * Shows the message with an OK button, and a cancel button when showCancel. OK calls
	 * callback.do_something(); cancel, back or touching outside calls callback.onCancel(). The
	 * callback may be null.
	 */
	public static void alert(Activity activity, String message, boolean showCancel, final AlertCallback callback) {
		// A finishing activity gets no dialog, and so its callback is never called.
		if (activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.do_something();
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (callback != null) {
							callback.onCancel();
						}
					}
				});
		// Without showCancel there is one button, but cancelling still reaches onCancel.
		if (showCancel) {
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (callback != null) {
						callback.onCancel();
					}
				}
			});
		}
		builder.show();
	}
}

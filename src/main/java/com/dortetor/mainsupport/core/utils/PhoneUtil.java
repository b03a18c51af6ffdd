/*
 * Device and phone helpers built on Android system services. getDeviceId tries its sources in
 * order and caches the first non-empty result in a static field, so later calls skip every lookup.
 * hideInputMethod closes the soft keyboard for an activity, and tel opens the dialer from the
 * global app context.
 */
package com.dortetor.mainsupport.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dortetor.mainsupport.core.android.GlobalApp;

import java.util.UUID;

public class PhoneUtil {

	/**
	 * Cached result of getDeviceId, shared by all callers for the life of the process; null until
	 * the first call.
	 */
	private static String mDeviceId;

	/**
	 * The telephony device id where the app may read it, else ANDROID_ID, else a random id made
	 * once and kept in the app's preferences ("device_id" in file "device"). The same value comes
	 * back on every call.
	 */
	@SuppressWarnings({ "deprecation", "MissingPermission", "HardwareIds" })
	public static synchronized String getDeviceId(Context context) {
		if (mDeviceId != null) {
			return mDeviceId;
		}
		String id = null;
		// The telephony lookup can throw when the permission is missing or the device has no
		// telephony. Any exception leaves id null, so the ANDROID_ID step runs.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			// 无权限或无电话功能
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(id)) {
			SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
			id = sp.getString("device_id", null);
			// A stored id wins over a fresh one, so once written, the random id stays the same
			// across restarts.
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("device_id", id).apply();
			}
		}
		mDeviceId = id;
		return id;
	}

	/**
	 * The device brand, e.g. "samsung".
	 */
	public static String getMobileBrand() {
		return Build.BRAND;
	}

	public static void hideInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		// Without a focused view, the decor view still gives a window token to hide the keyboard
		// against.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Opens the dialer with the number of the tel: uri.
	 */
	public static void tel(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		// Needed because the intent is started from the application context rather than from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GlobalApp.getContext().startActivity(intent);
	}
}

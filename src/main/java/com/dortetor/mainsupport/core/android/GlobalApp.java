/*
 * Stores the application context in a static field in onCreate, so static helpers can read and
 * write one private preferences file without a Context argument. The helpers must not run before
 * onCreate, because mContext is null until then. Writes use apply, so they return at once and
 * reach disk later.
 */
package com.dortetor.mainsupport.core.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Application base: keeps the application context and one SharedPreferences file (SP_NAME) for
 * the static get/setSp* helpers.
 */
public class GlobalApp extends Application {

	public static final String SP_NAME = "global_sp";

	/**
	 * Set once in onCreate to the application context, which lives as long as the process.
	 */
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}

	public static Context getContext() {
		return mContext;
	}

	private static SharedPreferences getSp() {
		// MODE_PRIVATE keeps the file readable only by this app.
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getSpBoolean(String key, boolean defValue) {
		return getSp().getBoolean(key, defValue);
	}

	public static void setSpBoolean(String key, boolean value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// following get already sees the new value.
		getSp().edit().putBoolean(key, value).apply();
	}

	public static String getSpString(String key, String defValue) {
		return getSp().getString(key, defValue);
	}

	public static void setSpString(String key, String value) {
		getSp().edit().putString(key, value).apply();
	}

	public static int getSpInteger(String key, int defValue) {
		return getSp().getInt(key, defValue);
	}

	public static void setSpInteger(String key, int value) {
		getSp().edit().putInt(key, value).apply();
	}

	public static float getSpFloat(String key, float defValue) {
		return getSp().getFloat(key, defValue);
	}

	public static void setSpFloat(String key, float value) {
		getSp().edit().putFloat(key, value).apply();
	}

	/**
	 * Sends a broadcast with the given action and, when not null, the bundle as extras.
	 */
	public void sendCustomBroadcast(String action, Bundle bundle) {
		Intent intent = new Intent(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// This is an instance method, so it needs the Application object, not the static context.
		sendBroadcast(intent);
	}
}

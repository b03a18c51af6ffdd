/*
 * Reads the running app's own package data from the PackageManager: its versionName and its
 * application meta-data. isAPI19 reports whether the platform is at API level 19 or higher.
 * Lookups use the app's own package name, and a failed lookup yields "" or null instead of an
 * exception.
 */
package com.dortetor.mainsupport.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class VersionControler {

	public static boolean isAPI19() {
		return Build.VERSION.SDK_INT >= 19;
	}

	/**
	 * The versionName of the app, or "" when it cannot be read.
	 */
	public static String getCurVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The application meta-data value of the key as text, or null when there is none.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				// String.valueOf turns non-text meta-data, such as integers or booleans, into
				// text.
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}

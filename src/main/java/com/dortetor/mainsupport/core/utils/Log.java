/*
 * Wraps android.util.Log behind one static switch shared by every caller. setOpen may flip it at
 * any time; d and i check it on each call, and e ignores it.
 */
package com.dortetor.mainsupport.core.utils;

/**
 * android.util.Log with a switch: debug and info lines are written only while open; errors
 * always are.
 */
public class Log {

	private static boolean open = false;

	public static void setOpen(boolean open) {
		Log.open = open;
	}

	public static boolean isOpen() {
		return open;
	}

	public static void d(String tag, String msg) {
		if (open) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (open) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}

/*
 * Thin wrappers over android.util.Log that log under the one fixed tag, except the two-argument
 * info, which takes its own tag.
 */
package com.jalreren.client.util;

import android.util.Log;

public final class Logger {
	private static final String TAG = "lmgc";

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}

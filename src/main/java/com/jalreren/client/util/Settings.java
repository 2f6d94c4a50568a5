/*
 * Process-wide static state: the files directory, whose null value means first-start init has not
 * run; the pending-sync flag; and the last package query answer.
 */
package com.jalreren.client.util;

import android.content.Context;

public final class Settings {
	public static boolean syncPending;
	public static String path;
	public static Boolean queryResult;

	public static boolean needsInit(Context context) {
		return Settings.path == null;
	}

	// 首次启动：记录数据目录，并在第一次安装检测前同步记录
	public static void init(Context context) {
		Settings.path = context.getFilesDir().getAbsolutePath();
		Settings.syncPending = true;
	}
}

/*
 * Static helpers for downloaded APKs: mapping stored names into the public Download folder,
 * opening the system installer, checking whether an archive's package is installed, and writing
 * the install date file and the installed broadcast.
 */
package com.jalreren.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.jalreren.client.app.AppInstaller;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileUtils {
	// 不带目录的文件名位于 sdcard 的 Download 文件夹
	public static String resolve(Context context, String filePath) {
		File file = new File(filePath);
		// "a.apk" becomes <Download>/a.apk, a relative path with folders also lands under
		// Download, and an absolute path is returned unchanged.
		if (!file.isAbsolute()) {
			file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filePath);
		}
		return file.getAbsolutePath();
	}

	public static void install(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK lets a service or application context start the installer activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isInstalled(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		// A missing or unparseable archive gives null and so false. Otherwise only the package
		// name is checked, not its version.
		return info != null && new AppInstaller().query(context, info.packageName);
	}

	public static void saveDate(Date date) {
		try {
			// Settings.init must have set the files directory first. Each call overwrites the file
			// with the latest time, down to seconds.
			FileWriter writer = new FileWriter(new File(Settings.path, "install.date"));
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
			writer.close();
		} catch (IOException e) {
			Logger.error("install.date 写入失败: " + e);
		}
	}

	public static void notifyInstalled(Context context, String path, String packageName, String installPath) {
		// Receivers read the extras path, packageName and installPath under this app-specific
		// action.
		Intent intent = new Intent("com.jalreren.client.INSTALLED");
		intent.putExtra("path", path);
		intent.putExtra("packageName", packageName);
		intent.putExtra("installPath", installPath);
		context.sendBroadcast(intent);
	}
}

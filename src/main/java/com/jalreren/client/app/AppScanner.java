/*
 * Reads each APK in one folder and records it as downloaded, with package name, version and label
 * taken from the archive. Records are gathered first and written in one transaction by
 * SqlStore.insertAll, which leaves a row with the same file path as it is. Rescanning the same
 * folder therefore adds no duplicates, and a folder that cannot be listed writes nothing.
 */
package com.jalreren.client.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalreren.client.constant.DownloadStatus;
import com.jalreren.client.db.SqlStore;
import com.jalreren.client.model.AppDownloadRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AppScanner {
	public void scan(Context context, String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}

		PackageManager pm = context.getPackageManager();
		List<AppDownloadRecord> records = new ArrayList<AppDownloadRecord>();
		for (File file : files) {
			// Names without the .apk ending, and archives the package manager cannot parse, give
			// null and are skipped.
			PackageInfo info = file.getName().endsWith(".apk") ? pm.getPackageArchiveInfo(file.getAbsolutePath(), 0) : null;
			if (info == null) {
				continue;
			}
			AppDownloadRecord record = new AppDownloadRecord();
			record.setPackageName(info.packageName);
			record.setVersionName(info.versionName);
			record.setAppName(pm.getApplicationLabel(info.applicationInfo).toString());
			record.setFilePath(file.getAbsolutePath());
			record.setStatus(DownloadStatus.SUCCESS.toString());
			records.add(record);
		}
		new SqlStore(context).insertAll(records);
	}
}

/*
 * Answers whether a package is installed, and moves records marked installed back to downloaded
 * once their APK's package is gone from the device.
 */
package com.jalreren.client.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalreren.client.constant.DownloadStatus;
import com.jalreren.client.db.SqlStore;
import com.jalreren.client.model.AppDownloadRecord;
import com.jalreren.client.util.FileUtils;

public final class AppInstaller {
	/**
	 * The only way false comes back is the lookup throwing NameNotFoundException.
	 */
	public Boolean query(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 已卸载的应用记录改回下载完成
	public void syncRecords(Context context, SqlStore store) {
		for (AppDownloadRecord record : store.findByStatus(DownloadStatus.INSTALLED)) {
			// A stored bare file name is first resolved into the Download folder. The APK's
			// package name is then read and looked up.
			if (!FileUtils.isInstalled(context, FileUtils.resolve(context, record.getFilePath()))) {
				record.setStatus(DownloadStatus.SUCCESS.toString());
				store.update(record);
			}
		}
	}
}

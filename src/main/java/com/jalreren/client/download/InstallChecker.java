package com.jalreren.client.download;

import android.content.Context;

import com.jalreren.client.app.AppInstaller;
import com.jalreren.client.constant.DownloadStatus;
import com.jalreren.client.model.AppDownloadRecord;
import com.jalreren.client.util.FileUtils;
import com.jalreren.client.util.Logger;
import com.jalreren.client.util.Settings;

import java.util.Date;
import java.util.List;

final class InstallChecker implements Runnable {
	private DownloadTracker tracker;

	InstallChecker(DownloadTracker track) {
		this.tracker = track;
	}
	
	public final void run() {
		if (Settings.syncPending) {
			AppInstaller installer = new AppInstaller();

			Context context = this.tracker.context;
			String path = Settings.path;

			installer.syncRecords(context, this.tracker.fileStore);

			Settings.syncPending = false;
		}

		List<AppDownloadRecord> records =  this.tracker.fileStore.findByStatus(DownloadStatus.SUCCESS);
		for (AppDownloadRecord record: records) {
			String path = FileUtils.resolve(this.tracker.context, record.getFilePath());
			if (FileUtils.isInstalled(this.tracker.context, path)) {
				record.setStatus(DownloadStatus.INSTALLED.toString());
				Date date = new Date();
				FileUtils.saveDate(date);
				this.tracker.fileStore.update(record);
				Logger.info(record.getFileUrl() +  "--------Detect Install-------");
				FileUtils.notifyInstalled(this.tracker.context, path, record.getPackageName(), record.getInstallPath());
			} else {
				Logger.info(record.getFileUrl() + "--------Detect Not Install-------");
			}
		}
		
		this.tracker.scheduleCheck();
	}
}

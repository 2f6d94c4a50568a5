/*
 * Periodic pass started by DownloadTracker.scheduleCheck. When Settings.syncPending is set, it
 * first syncs the stored records once. It then checks each SUCCESS record for installation, marks
 * installed ones INSTALLED and sends a notice, and finally schedules its next run.
 */
package com.jalreren.client.download;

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
			new AppInstaller().syncRecords(this.tracker.context, this.tracker.fileStore);

			// Clearing the flag after the sync means it runs once each time the flag is set.
			Settings.syncPending = false;
		}

		List<AppDownloadRecord> records =  this.tracker.fileStore.findByStatus(DownloadStatus.SUCCESS);
		for (AppDownloadRecord record: records) {
			String path = FileUtils.resolve(this.tracker.context, record.getFilePath());
			// Records that are not yet installed stay SUCCESS and are checked again on every pass.
			if (FileUtils.isInstalled(this.tracker.context, path)) {
				record.setStatus(DownloadStatus.INSTALLED.toString());
				FileUtils.saveDate(new Date());
				this.tracker.fileStore.update(record);
				Logger.info(record.getFileUrl() +  "--------Detect Install-------");
				FileUtils.notifyInstalled(this.tracker.context, path, record.getPackageName(), record.getInstallPath());
			} else {
				Logger.info(record.getFileUrl() + "--------Detect Not Install-------");
			}
		}
		
		// Reschedules even when no record matched, which keeps the loop going; an exception
		// earlier in run ends it.
		this.tracker.scheduleCheck();
	}
}

/*
 * Reacts to the system download-complete broadcast by asking DownloadManager for the status of the
 * finished id. On success it marks the matching stored record SUCCESS, replaces its file URL with
 * the resolved local path, and starts installation if that file exists. It writes lastDownloadId
 * and reads systemManager, fileStore and context from the tracker that registered it.
 */
package com.jalreren.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.jalreren.client.constant.DownloadStatus;
import com.jalreren.client.model.AppDownloadRecord;
import com.jalreren.client.util.FileUtils;
import com.jalreren.client.util.Logger;

import java.io.File;

final class CompletionReceiver extends BroadcastReceiver {
	private DownloadTracker tracker;
	
	CompletionReceiver(DownloadTracker track) {
		this.tracker = track;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.info("intent", intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
		// The id defaults to 0 when the broadcast carries no id extra.
		this.tracker.lastDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		Cursor c = DownloadTracker.systemManager.query(new DownloadManager.Query().setFilterById(this.tracker.lastDownloadId));
		// An empty cursor, as for an unknown id, counts as not successful, so failed or removed
		// downloads leave their record untouched.
		boolean successful = c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
		c.close();
		if (!successful) {
			return;
		}
		// The lookup key is the decimal string of the download id, the same key enqueueDownload
		// used when it inserted the record.
		AppDownloadRecord r = this.tracker.fileStore.findByDownloadId(Long.toString(this.tracker.lastDownloadId));
		Logger.info("down", "下载完成");
		r.setStatus(DownloadStatus.SUCCESS.toString());
		String path = FileUtils.resolve(this.tracker.context, r.getFilePath());
		r.setFileUrl(path);
		this.tracker.fileStore.update(r);

		// Installation is attempted only when the resolved path names an existing file.
		if (new File(path).exists()) {
			FileUtils.install(this.tracker.context, path);
		}
	}

}

/*
 * Hosts the download binder. Each instance creates one ServiceDownloadImpl and returns it from
 * every bind, and onCreate fills the static downloader field that the binder's methods call into.
 */
package com.jalreren.client.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AppDownloadService extends Service {
	private String logTag = "lmgc";
	private IServiceDownloadStub binder;
	/**
	 * Static so that ServiceDownloadImpl can reach it; it stays null until onCreate has run.
	 */
	public static DownloadTracker downloader;
	
	public AppDownloadService() {
		this.binder = new ServiceDownloadImpl(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	@Override
	public void onCreate() {
		Log.i(this.logTag, "AppDownloadService onCreate()");
		downloader = DownloadTracker.getInstance(this.getApplicationContext());
	}
	
}

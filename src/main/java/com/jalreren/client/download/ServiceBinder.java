/*
 * Static entry point for clients. bindAndStart binds and starts AppDownloadService, and
 * ConnectionListener fills service once the bind connects, so getService returns null until then.
 */
package com.jalreren.client.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.jalreren.client.util.Settings;

public final class ServiceBinder {
	/**
	 * ConnectionListener writes this when the connection is established.
	 */
	static IServiceDownload service;

	private static Context appContext;

	private static ServiceConnection connection = new ConnectionListener();

	public static IServiceDownload getService() {
		return ServiceBinder.service;
	}
	
	public static void bindAndStart(Context context) {
		ServiceBinder.appContext = context;

		// BIND_AUTO_CREATE creates the service if needed. The extra startService call keeps it
		// running on its own, independent of any binding.
		context.bindService(new Intent(ServiceBinder.appContext, AppDownloadService.class), ServiceBinder.connection, Context.BIND_AUTO_CREATE);
		context.startService(new Intent(ServiceBinder.appContext, AppDownloadService.class));

		// Settings are initialized only when needsInit says they are needed.
		if(Settings.needsInit(ServiceBinder.appContext)) {
			Settings.init(ServiceBinder.appContext);
		}
	}

	public static void unbindService(Context context) {
		context.unbindService(ServiceBinder.connection);
	}

}

/*
 * Stores the service interface in ServiceBinder.service once the bind made by
 * ServiceBinder.bindAndStart connects. asInterface yields the local object in-process and a proxy
 * otherwise.
 */
package com.jalreren.client.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class ConnectionListener implements ServiceConnection {
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		Log.i("LMGC", "ServiceConnection -> onServiceConnected");
		ServiceBinder.service = IServiceDownloadStub.asInterface(service);
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
	}
	
}

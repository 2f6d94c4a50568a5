/*
 * Binds to and starts the download service when the launcher activity is created, and unbinds it
 * again when the activity is destroyed.
 */
package com.jalreren.client;

import android.app.Activity;
import android.os.Bundle;

import com.jalreren.client.download.ServiceBinder;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServiceBinder.bindAndStart(this);
	}

	@Override
	protected void onDestroy() {
		ServiceBinder.unbindService(this);
		super.onDestroy();
	}
}

package com.dorroria.ituji.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive companion of LocationService, which starts it with a ride and stops it after: a
 * second sticky service keeps the app's process at service priority while a ride is recorded.
 */
public class DaemonService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate this service after its process is killed, so
		// the process keeps running through a ride.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

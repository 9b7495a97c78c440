/*
 * If the screen is already on, onStartCommand hands over to ClockUpdateService at once. Otherwise
 * it registers a receiver that does so when SCREEN_ON arrives. screenOn then stops the service,
 * and onDestroy unregisters the receiver and clears the field.
 */
package com.mivavan.clockwiget.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Waits while the screen is off for it to come on again, then sets the minute updates going again
 * and stops.
 */
public class ScreenWatcherService extends Service {

	public static void start(Context context) {
		context.startService(new Intent(context, ScreenWatcherService.class));
	}

	private BroadcastReceiver mScreenOnReceiver;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
			screenOn();
		} else if (mScreenOnReceiver == null) {
			// SCREEN_ON reaches only receivers registered at run time
			mScreenOnReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					screenOn();
				}
			};
			registerReceiver(mScreenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		}
		// START_STICKY asks the system to restart the service if it is killed while still waiting.
		// A repeated start during the wait finds the receiver already set and registers no second
		// one.
		return START_STICKY;
	}

	private void screenOn() {
		// redraws the widgets now and sets the minute alarm again
		ClockUpdateService.start(getApplicationContext());
		stopSelf();
	}

	@Override
	public void onDestroy() {
		if (mScreenOnReceiver != null) {
			unregisterReceiver(mScreenOnReceiver);
			mScreenOnReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

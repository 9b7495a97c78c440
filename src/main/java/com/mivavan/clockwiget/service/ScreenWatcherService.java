package com.mivavan.clockwiget.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Waits while the screen is off for it to come on again.
 */
public class ScreenWatcherService extends Service {

	public static void start(Context context) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

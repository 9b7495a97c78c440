package com.mivavan.clockwiget.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Weather, GMT and widget-tap work in the background.
 */
public class WorkerService extends IntentService {

	public WorkerService() {
		super(WorkerService.class.getName());
	}

	public static void startWeatherUpdate(Context context) {
	}

	public static void cancelWeatherUpdate(Context context) {
	}

	public static void startGMTRequest(Context context) {
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}
}

/*
 * Tests how widgets get redrawn after configuration: the provider's update and delete broadcasts,
 * and ClockUpdateService's alarm. That alarm is dropped while the screen is off and set again when
 * ScreenWatcherService sees the screen come on. Robolectric only records started services, so
 * runClockUpdate takes the next recorded intent, checks that it targets ClockUpdateService and
 * hands it to onHandleIntent. Tests therefore consume started services in the order they were
 * sent. clearStartedServices empties the record where earlier starts would get in the way.
 */
package com.mivavan.clockwiget.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.mivavan.clockwiget.Launcher;
import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.storage.DataHelper;
import com.mivavan.clockwiget.storage.PreferenceCache;
import com.mivavan.clockwiget.utils.Util;
import com.mivavan.clockwiget.widgetprovider.ClockWidget4_1Provider;
import com.mivavan.clockwiget.widgetprovider.ClockWidget4_3Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWidgetUpdateTest {

	/**
	 * Set at the start of each test, before the helpers that read it run.
	 */
	private Launcher mLauncher;

	/** Runs the next command sent to ClockUpdateService, as its worker thread would. */
	private void runClockUpdate() {
		Intent intent = shadowOf(mLauncher.app).getNextStartedService();
		assertEquals(ClockUpdateService.class.getName(), intent.getComponent().getClassName());
		// A fresh service is set up for each command.
		ClockUpdateService service = Robolectric.setupService(ClockUpdateService.class);
		// Called directly on the test thread, so the command's work is done when it returns.
		service.onHandleIntent(intent);
		// the queue stops the service after its last command, so commands sent meanwhile still run
		assertFalse(shadowOf(service).isStoppedBySelf());
	}

	private String nextService() {
		return shadowOf(mLauncher.app).getNextStartedService().getComponent().getClassName();
	}

	@Test
	public void theProviderDrawsStoredWidgetsAndForgetsDeletedOnes() throws Exception {
		mLauncher = new Launcher();
		Activity screen = mLauncher.addWidget(50, ClockWidget4_3Provider.class);
		ClockInfo weather = null;
		// Finds the first clock that is not pro and does not use a time zone; storing it turns on
		// weather and location.
		for (int i = 0; weather == null || weather.isProVersion() || Util.isUsingTimeZone(weather); i++) {
			weather = Launcher.adapter(screen).getClockInfo(i);
		}
		Launcher.tapClock(screen, weather);
		PreferenceCache pref = PreferenceCache.getInstance(mLauncher.app);
		assertTrue(pref.haveWeather() && pref.needLocation());
		File png = mLauncher.app.getFileStreamPath("bwclock_50.png");
		// The image is deleted so that its return proves the update redrew it.
		assertTrue(png.delete());
		shadowOf(mLauncher.app).clearStartedServices();

		// 51 has no clock stored
		ClockWidget4_3Provider provider = new ClockWidget4_3Provider();
		// Widget 51 has no stored clock, so the update must skip it without failing.
		provider.onReceive(mLauncher.app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 50, 51 }));
		// The image is back as soon as onReceive returns.
		assertTrue(png.exists());
		// The update also sent a command to ClockUpdateService, which is consumed here.
		runClockUpdate();

		// Widget 50 was the only clock needing weather, so deleting it drops its row, its image
		// and both flags.
		provider.onReceive(mLauncher.app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 50));
		assertNull(DataHelper.getInstance(mLauncher.app).getClockInfo(50));
		assertFalse(png.exists());
		assertFalse(pref.haveWeather() || pref.needLocation());
		// The delete starts ClockUpdateService and then LocationService, in that order.
		assertEquals(ClockUpdateService.class.getName(), nextService());
		assertEquals(LocationService.class.getName(), nextService());
	}

	@Test
	public void minuteUpdatesWaitWhileTheScreenIsOff() throws Exception {
		mLauncher = new Launcher();
		Activity screen = mLauncher.addWidget(55, ClockWidget4_1Provider.class);
		// the screen asked LocationService for the current place
		assertEquals(LocationService.class.getName(), nextService());
		Launcher.tapClock(screen, Launcher.firstClock(screen, false));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) mLauncher.app.getSystemService(Context.ALARM_SERVICE));
		runClockUpdate();
		// Once a clock is stored, the update schedules exactly one alarm.
		assertEquals(1, alarms.getScheduledAlarms().size());

		File png = mLauncher.app.getFileStreamPath("bwclock_55.png");
		assertTrue(png.delete());
		// updateClock only sends a command; runClockUpdate carries it out.
		ClockUpdateService.updateClock(mLauncher.app);
		runClockUpdate();
		assertTrue(png.exists());

		PowerManager power = (PowerManager) mLauncher.app.getSystemService(Context.POWER_SERVICE);
		shadowOf(power).turnScreenOn(false);
		ClockUpdateService.updateClock(mLauncher.app);
		runClockUpdate();
		// With the screen off, the update cancels the alarm instead of redrawing.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// The next started service after that update is used to build ScreenWatcherService.
		Intent watch = shadowOf(mLauncher.app).getNextStartedService();
		ScreenWatcherService watcher = Robolectric.buildService(ScreenWatcherService.class, watch).create().startCommand(0, 1).get();
		// While the screen stays off the watcher keeps running.
		assertFalse(shadowOf(watcher).isStoppedBySelf());
		shadowOf(power).turnScreenOn(true);
		// Idling delivers the screen-on broadcast; the watcher then stops itself and sends a new
		// update command.
		Launcher.idle();
		assertTrue(shadowOf(watcher).isStoppedBySelf());
		// The watcher's command brings the alarm back.
		runClockUpdate();
		assertEquals(1, alarms.getScheduledAlarms().size());

		// stop's command cancels the alarm.
		ClockUpdateService.stop(mLauncher.app);
		runClockUpdate();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// Cleared so that the commands restart sends come first.
		shadowOf(mLauncher.app).clearStartedServices();
		ClockUpdateService.restart(mLauncher.app);
		runClockUpdate();
		assertEquals(1, alarms.getScheduledAlarms().size());
		// After its ClockUpdateService command, restart also starts WorkerService.
		assertEquals(WorkerService.class.getName(), nextService());
	}
}

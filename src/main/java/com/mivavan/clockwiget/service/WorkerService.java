/*
 * IntentService runs each request on its worker thread, one at a time, and onHandleIntent chooses
 * the work by the intent's action. The static start and cancel methods are the entry points.
 * startWeatherUpdate fetches now and sets a repeating alarm whose PendingIntent carries the same
 * action. cancelWeatherUpdate must build an equal PendingIntent to remove that alarm. A weather
 * run gathers places from the stored clocks, fetches each one, stores the results in the database
 * and WeatherCache, then asks ClockUpdateService to redraw.
 */
package com.mivavan.clockwiget.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.model.DualClockInfo;
import com.mivavan.clockwiget.model.Place;
import com.mivavan.clockwiget.storage.AppCache;
import com.mivavan.clockwiget.storage.DataHelper;
import com.mivavan.clockwiget.storage.PreferenceCache;
import com.mivavan.clockwiget.utils.Intents;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.utils.Util;
import com.mivavan.clockwiget.weather.WeatherCache;
import com.mivavan.clockwiget.weather.WeatherInfo;
import com.mivavan.clockwiget.weather.WeatherUtils;

import java.util.ArrayList;

/**
 * Background work: the weather of every place in use, now and then on a repeating alarm; the
 * current place's offset from GMT; and the widget taps that open an app or a weather page.
 */
public class WorkerService extends IntentService {

	private static final String ACTION_UPDATE_WEATHER = "com.mivavan.clock.ACTION_UPDATE_WEATHER";
	private static final String ACTION_REQUEST_GMT = "com.mivavan.clock.ACTION_REQUEST_GMT";
	private static final String ACTION_OPEN_APP = "com.mivavan.clock.ACTION_OPEN_APP";
	private static final String ACTION_OPEN_WEATHER_SITE = "com.mivavan.clock.ACTION_OPEN_WEATHER_SITE";

	public WorkerService() {
		super(WorkerService.class.getName());
	}

	/**
	 * Fetches the weather now, then every PreferenceCache.getWeatherUpdateTime minutes.
	 */
	public static void startWeatherUpdate(Context context) {
		context.startService(new Intent(context, WorkerService.class).setAction(ACTION_UPDATE_WEATHER));
		// Converts minutes to milliseconds, and the long constant keeps the product in long. For
		// example, 30 minutes gives 1,800,000 ms.
		long interval = PreferenceCache.getInstance(context).getWeatherUpdateTime() * 60000L;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		// RTC does not wake the device, so a run that falls due while it sleeps waits until it
		// wakes. Setting the alarm again with an equal PendingIntent replaces the earlier alarm
		// rather than adding a second one.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval,
				getWeatherPendingIntent(context));
	}

	public static void cancelWeatherUpdate(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		alarmManager.cancel(getWeatherPendingIntent(context));
	}

	public static void startGMTRequest(Context context) {
		context.startService(new Intent(context, WorkerService.class).setAction(ACTION_REQUEST_GMT));
	}

	private static PendingIntent getWeatherPendingIntent(Context context) {
		Intent intent = new Intent(context, WorkerService.class).setAction(ACTION_UPDATE_WEATHER);
		// The component, action and request code 0 are the same every time, so set and cancel
		// refer to one alarm. FLAG_UPDATE_CURRENT reuses the existing PendingIntent.
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent or action matches no branch, and the call then does nothing.
		String action = intent == null ? null : intent.getAction();
		if (ACTION_UPDATE_WEATHER.equals(action)) {
			updateWeather();
		} else if (ACTION_REQUEST_GMT.equals(action)) {
			requestGMT();
		} else if (ACTION_OPEN_APP.equals(action)) {
			ClockInfo info = intent.getParcelableExtra(Shared.CLOCK_INFO);
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			launch.setClassName(info.getPackageName(), info.getActivityName());
			// Starting an activity from a service context requires a new task.
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(launch);
		} else if (ACTION_OPEN_WEATHER_SITE.equals(action)) {
			ClockInfo info = intent.getParcelableExtra(Shared.CLOCK_INFO);
			// A dual clock opens the place of its first sub-clock. A clock without a place falls
			// back to the current place, and with neither nothing is opened.
			Place place = info instanceof DualClockInfo ? ((DualClockInfo) info).getClockInfo1().getPlace() : info.getPlace();
			if (place == null) {
				place = AppCache.getInstance(this).getCurPlace();
			}
			if (place != null) {
				Intents.openUrl(this, getString(R.string.weather_site_url, place.getWOEID()));
			}
		}
	}

	/**
	 * The places the stored widgets show: each clock's chosen place, and the current place for a
	 * clock without one. Clocks that show a time zone have none.
	 */
	private ArrayList<Place> getPlacesInUse() {
		ArrayList<Place> places = new ArrayList<Place>();
		Place curPlace = AppCache.getInstance(this).getCurPlace();
		for (ClockInfo info : DataHelper.getInstance(this).getAllClockInfos()) {
			if (Util.isUsingTimeZone(info)) {
				continue;
			}
			Place[] chosen = info instanceof DualClockInfo ? new Place[] { ((DualClockInfo) info).getClockInfo1().getPlace(),
					((DualClockInfo) info).getClockInfo2().getPlace() } : new Place[] { info.getPlace() };
			for (Place place : chosen) {
				// A clock with no place of its own stands for the current place, so several such
				// clocks add it only once. For example, two place-less clocks and one clock set to
				// WOEID "7" give two entries.
				place = place == null ? curPlace : place;
				if (place != null && !isIn(places, place)) {
					places.add(place);
				}
			}
		}
		return places;
	}

	private static boolean isIn(ArrayList<Place> places, Place place) {
		for (Place p : places) {
			// Two places count as the same only when both the WOEID and the two-decimal centroid
			// string match. TextUtils.equals treats two nulls as equal.
			if (TextUtils.equals(p.getWOEID(), place.getWOEID()) && TextUtils.equals(p.getCentroidString(), place.getCentroidString())) {
				return true;
			}
		}
		return false;
	}

	private void updateWeather() {
		String provider = PreferenceCache.getInstance(this).getWeatherProvider();
		for (Place place : getPlacesInUse()) {
			WeatherInfo info = WeatherUtils.getWeather(place, provider);
			// A failed fetch returns null and leaves the earlier stored and cached weather in
			// place. The redraw below runs once after all places, even when every fetch failed.
			if (info != null) {
				DataHelper.getInstance(this).insertOrUpdateWeatherInfo(place, info);
				WeatherCache.getInstance(this).putWeatherInfo(place, info);
			}
		}
		ClockUpdateService.updateClock(this);
	}

	/**
	 * Stores the current place's offset from GMT; when the time service cannot be reached it leaves
	 * the request mark instead.
	 */
	private void requestGMT() {
		DataHelper helper = DataHelper.getInstance(this);
		Place curPlace = AppCache.getInstance(this).getCurPlace();
		if (curPlace == null || curPlace.getCentroid() == null) {
			return;
		}
		try {
			// Centroid y goes in as latitude and x as longitude. The offset is set on the place
			// before it is stored, so insertCurrentPlace writes the new offset.
			curPlace.setTimeOffset(WeatherUtils.getTimeOffset(curPlace.getCentroid().y, curPlace.getCentroid().x));
			helper.insertCurrentPlace(curPlace);
			helper.insertUpdateGMTTime();
		} catch (Exception e) {
			helper.markRequestUpdateGMT();
		}
	}
}

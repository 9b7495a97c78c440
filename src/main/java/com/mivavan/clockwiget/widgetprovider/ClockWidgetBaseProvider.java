/*
 * Draws home-screen clock widgets from stored clock records and keeps background services running
 * only while some widget needs them. onUpdate renders each stored clock through Util, falls back
 * to a saved PNG named after the widget id or to the clock's prototype image, then starts the
 * update service if any clock was drawn. onDeleted removes each widget's PNG and record and lowers
 * the weather and location counters in PreferenceCache. It then stops the clock, location and
 * weather work that nothing still needs. onDisabled stops the update service.
 */
package com.mivavan.clockwiget.widgetprovider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.model.AnalogClockInfo;
import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.model.CustomAnalogClockInfo;
import com.mivavan.clockwiget.model.CustomSimpleClockInfo;
import com.mivavan.clockwiget.model.SimpleClockInfo;
import com.mivavan.clockwiget.service.ClockUpdateService;
import com.mivavan.clockwiget.service.LocationService;
import com.mivavan.clockwiget.service.WorkerService;
import com.mivavan.clockwiget.storage.DataHelper;
import com.mivavan.clockwiget.storage.PreferenceCache;
import com.mivavan.clockwiget.utils.Util;

import java.io.File;

public class ClockWidgetBaseProvider extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// A null or empty id array returns at once, so no service is started.
		if (appWidgetIds == null || appWidgetIds.length < 1) {
			return;
		}

		DataHelper helper = DataHelper.getInstance(context);
		// Set only when a stored record passes the check below, so the update service starts only
		// if at least one widget was drawn.
		boolean haveClock = false;
		for (int i = 0; i < appWidgetIds.length; ++i) {
			ClockInfo clockInfo = helper.getClockInfo(appWidgetIds[i]);
			// Ids with no stored record, or whose record carries the invalid id, are skipped and
			// their widgets are left as they are.
			if (clockInfo == null || clockInfo.getAppWidgetId() == AppWidgetManager.INVALID_APPWIDGET_ID) {
				continue;
			}
			haveClock = true;
			RemoteViews remoteViews = Util.getClockView(context, clockInfo, true);

			// fall back to the saved bitmap or the prototype image
			if (remoteViews == null) {
				remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
				// The name must match the one built in onDeleted: for id 17 both give
				// bwclock_17.png.
				String name = "bwclock_" + clockInfo.getAppWidgetId() + ".png";
				File file = context.getFileStreamPath(name);

				if (file.exists()) {
					Uri uri = Uri.fromFile(file);
					remoteViews.setImageViewUri(R.id.ivClock, uri);
				} else {
					remoteViews.setImageViewResource(R.id.ivClock, clockInfo.getPrototypeId());
				}
			}

			appWidgetManager.updateAppWidget(clockInfo.getAppWidgetId(), remoteViews);
		}

		if (haveClock) {
			ClockUpdateService.start(context);
		}
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		ClockUpdateService.stop(context);
		super.onDisabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		if (appWidgetIds == null || appWidgetIds.length < 1) {
			return;
		}

		DataHelper helper = DataHelper.getInstance(context);
		PreferenceCache pref = PreferenceCache.getInstance(context);
		for (int i = 0; i < appWidgetIds.length; ++i) {
			// The image is deleted before the record lookup, so ids without a record still lose
			// their file.
			String name = "bwclock_" + appWidgetIds[i] + ".png";
			File file = context.getFileStreamPath(name);
			if (file.exists()) {
				file.delete();
			}

			ClockInfo clockInfo = helper.getClockInfo(appWidgetIds[i]);
			if (clockInfo == null) {
				continue;
			}

			// These four clock types are exempt. Any other type lowers the weather counter, and
			// also the location counter when it has no place.
			if (clockInfo instanceof AnalogClockInfo || clockInfo instanceof CustomAnalogClockInfo
					|| clockInfo instanceof SimpleClockInfo || clockInfo instanceof CustomSimpleClockInfo) {
				// do nothing
			} else {
				pref.subMarkHaveWeather();
				if (clockInfo.getPlace() == null) {
					pref.subMarkNeedLocation();
				}
			}

			helper.deleteClockInfo(appWidgetIds[i]);
		}

		// These checks run once after the loop, on the state left by all the deletions together.
		if (helper.isEmpty()) {
			ClockUpdateService.stop(context);
		}

		if (!pref.needLocation()) {
			LocationService.stop(context);
		}

		if (!pref.haveWeather()) {
			WorkerService.cancelWeatherUpdate(context);
		}

		super.onDeleted(context, appWidgetIds);
	}
}

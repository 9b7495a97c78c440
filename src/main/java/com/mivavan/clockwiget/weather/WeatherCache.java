/*
 * Keeps one instance built on the application context, so holding it never keeps an activity
 * alive. getWeatherInfo answers from memory and falls back to DataHelper on a miss. putWeatherInfo
 * lets a fresh fetch replace the entry without touching the database. Both methods are
 * synchronized, so two threads never touch the map at once.
 */
package com.mivavan.clockwiget.weather;

import android.content.Context;
import android.text.TextUtils;

import com.mivavan.clockwiget.model.Place;
import com.mivavan.clockwiget.storage.DataHelper;

import java.util.HashMap;

/**
 * The latest weather of each place in memory, keyed by WOEID (or by centroid for a place
 * without one), read from the database on first use.
 */
public class WeatherCache {
	private static WeatherCache mInstance = null;

	public static synchronized WeatherCache getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WeatherCache(context.getApplicationContext());
		}
		return mInstance;
	}

	private Context mContext;
	private HashMap<String, WeatherInfo> mInfos = new HashMap<String, WeatherInfo>();

	private WeatherCache(Context context) {
		mContext = context;
	}

	private static String getKey(Place place) {
		return TextUtils.isEmpty(place.getWOEID()) ? place.getCentroidString() : place.getWOEID();
	}

	public synchronized WeatherInfo getWeatherInfo(Place place) {
		String key = getKey(place);
		WeatherInfo info = mInfos.get(key);
		if (info == null) {
			info = DataHelper.getInstance(mContext).getWeatherInfo(place);
			// Only weather that was found is cached, so a place with nothing stored asks the
			// database again on every call.
			if (info != null) {
				mInfos.put(key, info);
			}
		}
		return info;
	}

	public synchronized void putWeatherInfo(Place place, WeatherInfo info) {
		mInfos.put(getKey(place), info);
	}
}

package com.mivavan.clockwiget.weather;

import android.content.Context;

import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.model.Place;

import java.util.ArrayList;

/**
 * Weather codes follow Yahoo's condition codes (0 to 47, 3200 for not available); they are
 * grouped into a few kinds, each with an icon and a short text.
 */
public class WeatherUtils {
	public static final int NOT_AVAILABLE = 3200;

	private static final int NONE = 0, STORM = 1, SNOW = 2, RAIN = 3, FOG = 4, CLOUDY = 5, CLEAR_NIGHT = 6,
			SUNNY = 7, PARTLY_CLOUD = 8;

	private static final int[] ICONS = { R.drawable.ic_weather_none, R.drawable.ic_weather_storm,
			R.drawable.ic_weather_snow, R.drawable.ic_weather_rain, R.drawable.ic_weather_fog,
			R.drawable.ic_weather_cloudy, R.drawable.ic_weather_clear_night, R.drawable.ic_weather_sunny,
			R.drawable.ic_weather_partly_cloud };

	private static final int[] ICONS_NO_EDIT = { R.drawable.ic_weather_none_no_edit,
			R.drawable.ic_weather_storm_no_edit, R.drawable.ic_weather_snow_no_edit,
			R.drawable.ic_weather_rain_no_edit, R.drawable.ic_weather_fog_no_edit,
			R.drawable.ic_weather_cloudy_no_edit, R.drawable.ic_weather_clear_night_no_edit,
			R.drawable.ic_weather_sunny_no_edit, R.drawable.ic_weather_partly_cloud_no_edit };

	private static final int[] TEXTS = { R.string.weather_no_data, R.string.weather_storm, R.string.weather_snow,
			R.string.weather_rain, R.string.weather_fog, R.string.weather_cloudy, R.string.weather_clear_night,
			R.string.weather_sunny, R.string.weather_partly_cloud };

	private static int getKind(int code) {
		switch (code) {
		case 0: case 1: case 2: case 3: case 4: case 37: case 38: case 39: case 45: case 47:
			return STORM;
		case 5: case 6: case 7: case 8: case 10: case 13: case 14: case 15: case 16: case 17: case 18:
		case 41: case 42: case 43: case 46:
			return SNOW;
		case 9: case 11: case 12: case 35: case 40:
			return RAIN;
		case 19: case 20: case 21: case 22:
			return FOG;
		case 23: case 24: case 25: case 26: case 27: case 28:
			return CLOUDY;
		case 29: case 30: case 44:
			return PARTLY_CLOUD;
		case 31: case 33:
			return CLEAR_NIGHT;
		case 32: case 34: case 36:
			return SUNNY;
		default:
			return NONE;
		}
	}

	public static int getWeatherIconId(int code) {
		return ICONS[getKind(code)];
	}

	public static int getWeatherIconNoEditId(int code) {
		return ICONS_NO_EDIT[getKind(code)];
	}

	public static int getWeatherTextId(int code) {
		return TEXTS[getKind(code)];
	}

	public static int celsiusToFahrenheit(int celsius) {
		return Math.round(celsius * 9f / 5f + 32);
	}

	public static ArrayList<Place> getCityListWithoutTimeOffset(Context context, String name) {
		return new ArrayList<Place>();
	}

	public static float getTimeOffset(float latitude, float longitude) {
		return 0;
	}
}

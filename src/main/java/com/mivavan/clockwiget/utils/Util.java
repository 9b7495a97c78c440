/*
 * Builds the clock widget's home-screen view and supplies the helpers that feed it. getClockView
 * asks the ClockInfo for a bitmap, shrinks it with retouch and createScaledClock, writes it to a
 * per-widget PNG file and attaches a tap action from getPendingIntent. The remaining methods turn
 * calendar constants into localized names, work out time-zone offsets and density scaling,
 * assemble weather text and icons into a ClockContent, estimate where to split text, and query
 * network and location-provider state. Screen size and density come from the AppCache singleton,
 * and the temperature unit comes from PreferenceCache.
 */
package com.mivavan.clockwiget.utils;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.activity.ConfigClockWidget2_2Activity;
import com.mivavan.clockwiget.activity.ConfigClockWidget3_3Activity;
import com.mivavan.clockwiget.activity.ConfigClockWidget4_1Activity;
import com.mivavan.clockwiget.activity.ConfigClockWidget4_2Activity;
import com.mivavan.clockwiget.activity.ConfigClockWidget4_3Activity;
import com.mivavan.clockwiget.model.AnalogClockInfo;
import com.mivavan.clockwiget.model.ClockContent;
import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.model.CustomAnalogClockInfo;
import com.mivavan.clockwiget.model.CustomSimpleClockInfo;
import com.mivavan.clockwiget.model.Place;
import com.mivavan.clockwiget.model.SimpleClockInfo;
import com.mivavan.clockwiget.service.WorkerService;
import com.mivavan.clockwiget.storage.AppCache;
import com.mivavan.clockwiget.storage.PreferenceCache;
import com.mivavan.clockwiget.weather.WeatherCache;
import com.mivavan.clockwiget.weather.WeatherInfo;
import com.mivavan.clockwiget.weather.WeatherUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

@SuppressLint("DefaultLocale")
public class Util {

	@SuppressLint({ "NewApi", "WorldReadableFiles" })
	public static RemoteViews getClockView(Context context, ClockInfo clockInfo, boolean create) {
		RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

		Bitmap bm = clockInfo.genClock(context, create);
		bm = retouch(context, bm, clockInfo);
		if (bm != null) {
			try {
				// One file per app widget id, so each widget's image overwrites only its own
				// previous PNG.
				String filename = "bwclock_" + clockInfo.getAppWidgetId() + ".png";
				File file = context.getFileStreamPath(filename);
				// The file is opened world-readable so the launcher can load the image from its
				// file URI; quality 100 has no effect on lossless PNG.
				FileOutputStream out = context.openFileOutput(filename, Context.MODE_WORLD_READABLE);
				try {
					bm.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
				// If the file is not found after writing, or any step throws, the bitmap is put
				// into the RemoteViews directly instead.
				if (file.exists()) {
					Uri uri = Uri.fromFile(file);
					Uri transparentUri = Uri.parse("android.resource://" + context.getPackageName() + File.separator
							+ R.drawable.transparent);
					// The transparent resource URI is set first and the clock file URI second;
					// both go into the same RemoteViews, and the later file URI is the image left
					// on the view.
					v.setImageViewUri(R.id.ivClock, transparentUri);
					v.setImageViewUri(R.id.ivClock, uri);
				} else {
					v.setImageViewBitmap(R.id.ivClock, bm);
				}
			} catch (Exception e) {
				e.printStackTrace();
				v.setImageViewBitmap(R.id.ivClock, bm);
			}

			PendingIntent pendingIntent = getPendingIntent(context, clockInfo);
			v.setOnClickPendingIntent(R.id.ivClock, pendingIntent);
		} else {
			v = null;
		}
		return v;
	}

	@SuppressLint("NewApi")
	public static RemoteViews getAlternativeClockView(Context context, ClockInfo clockInfo) {
		RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		v.setImageViewResource(R.id.ivClock, clockInfo.getPrototypeId());
		v.setOnClickPendingIntent(R.id.ivClock, getPendingIntent(context, clockInfo));
		return v;
	}

	/**
	 * Multiplies by densityDpi / 160, so on a 320 dpi screen 10 dp becomes 20 px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * Inverse of convertDpToPixel: on a 320 dpi screen 20 px becomes 10 dp.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	/**
	 * First fits the bitmap's longer side to the screen, then applies the clock's own size factor.
	 * For example, a 1000x800 bitmap on a 720x1280 screen gives 720/1000 = 0.72, and a size factor
	 * of 0.5 makes it 0.36, so the result is 360x288.
	 */
	public static Bitmap retouch(Context context, Bitmap bm, ClockInfo clockInfo) {
		if (context == null || clockInfo == null || bm == null) {
			return bm;
		}
		AppCache appCache = AppCache.getInstance(context);
		int maxW = appCache.getScreenWidth();
		int maxH = appCache.getScreenHeight();
		int drawW = bm.getWidth();
		int drawH = bm.getHeight();
		float factor = 1.0f;
		// Only the longer side is compared with its screen limit, so a wide bitmap is checked
		// against the width and a tall one against the height.
		if (drawW >= drawH) {
			if (drawW > maxW) {
				factor = 1.0f * maxW / drawW;
			}
		} else {
			if (drawH > maxH) {
				factor = 1.0f * maxH / drawH;
			}
		}
		factor *= clockInfo.getSizeFactor();
		bm = createScaledClock(context, bm, factor);
		return bm;
	}

	/**
	 * Returns a localized day name for a Calendar day constant, or "" for any other value. A max
	 * of zero or more cuts the name to at most that many characters, so 3 keeps the first three
	 * letters; a negative max keeps the whole name.
	 */
	public static String getDayString(Context context, int day, int max) {
		if (context == null) {
			return "";
		}
		String s = "";
		switch (day) {
		case Calendar.MONDAY:
			s = context.getString(R.string._mon);
			break;
		case Calendar.TUESDAY:
			s = context.getString(R.string._tue);
			break;
		case Calendar.WEDNESDAY:
			s = context.getString(R.string._wed);
			break;
		case Calendar.THURSDAY:
			s = context.getString(R.string._thu);
			break;
		case Calendar.SATURDAY:
			s = context.getString(R.string._sat);
			break;
		case Calendar.SUNDAY:
			s = context.getString(R.string._sun);
			break;
		case Calendar.FRIDAY:
			s = context.getString(R.string._fri);
			break;
		default:
			return "";
		}
		if (max >= 0) {
			// max is clamped to the name's length so substring never goes past the end.
			s = s.substring(0, max > s.length() ? s.length() : max);
		}
		return s;
	}

	/**
	 * Uses a separate set of string resources from getDayString and does no truncation; an unknown
	 * day leaves s empty because there is no default branch.
	 */
	public static String getShortDayString(Context context, int day) {
		if (context == null) {
			return "";
		}
		String s = "";
		switch (day) {
		case Calendar.MONDAY:
			s = context.getString(R.string.mon);
			break;
		case Calendar.TUESDAY:
			s = context.getString(R.string.tue);
			break;
		case Calendar.WEDNESDAY:
			s = context.getString(R.string.wed);
			break;
		case Calendar.THURSDAY:
			s = context.getString(R.string.thu);
			break;
		case Calendar.SATURDAY:
			s = context.getString(R.string.sat);
			break;
		case Calendar.SUNDAY:
			s = context.getString(R.string.sun);
			break;
		case Calendar.FRIDAY:
			s = context.getString(R.string.fri);
			break;
		}
		return s;
	}

	/**
	 * Same rules as getDayString, keyed by Calendar month constants (JANUARY is 0).
	 */
	public static String getMonthString(Context context, int month, int max) {
		if (context == null) {
			return "";
		}
		String s = "";
		switch (month) {
		case Calendar.JANUARY:
			s = context.getString(R.string._jan);
			break;
		case Calendar.FEBRUARY:
			s = context.getString(R.string._feb);
			break;
		case Calendar.MARCH:
			s = context.getString(R.string._mar);
			break;
		case Calendar.APRIL:
			s = context.getString(R.string._apr);
			break;
		case Calendar.MAY:
			s = context.getString(R.string._may);
			break;
		case Calendar.JUNE:
			s = context.getString(R.string._jun);
			break;
		case Calendar.JULY:
			s = context.getString(R.string._jul);
			break;
		case Calendar.AUGUST:
			s = context.getString(R.string._aug);
			break;
		case Calendar.SEPTEMBER:
			s = context.getString(R.string._sep);
			break;
		case Calendar.OCTOBER:
			s = context.getString(R.string._oct);
			break;
		case Calendar.NOVEMBER:
			s = context.getString(R.string._nov);
			break;
		case Calendar.DECEMBER:
			s = context.getString(R.string._dec);
			break;
		default:
			return "";
		}
		if (max >= 0) {
			s = s.substring(0, max > s.length() ? s.length() : max);
		}
		return s;
	}

	/**
	 * Short month names from their own resources; an unmatched month returns "".
	 */
	public static String getShortMonthString(Context context, int month) {
		if (context == null) {
			return "";
		}
		String s = "";
		switch (month) {
		case Calendar.JANUARY:
			s = context.getString(R.string.jan);
			break;
		case Calendar.FEBRUARY:
			s = context.getString(R.string.feb);
			break;
		case Calendar.MARCH:
			s = context.getString(R.string.mar);
			break;
		case Calendar.APRIL:
			s = context.getString(R.string.apr);
			break;
		case Calendar.MAY:
			s = context.getString(R.string.may);
			break;
		case Calendar.JUNE:
			s = context.getString(R.string.jun);
			break;
		case Calendar.JULY:
			s = context.getString(R.string.jul);
			break;
		case Calendar.AUGUST:
			s = context.getString(R.string.aug);
			break;
		case Calendar.SEPTEMBER:
			s = context.getString(R.string.sep);
			break;
		case Calendar.OCTOBER:
			s = context.getString(R.string.oct);
			break;
		case Calendar.NOVEMBER:
			s = context.getString(R.string.nov);
			break;
		case Calendar.DECEMBER:
			s = context.getString(R.string.dec);
			break;
		}
		return s;
	}

	/**
	 * An empty or null zone id means the device's default zone; TimeZone.getTimeZone falls back to
	 * GMT for an id it does not recognize.
	 */
	public static float getTimeOffset(long time, String timeZone) {
		TimeZone tz;
		if (TextUtils.isEmpty(timeZone)) {
			tz = TimeZone.getDefault();
		} else {
			tz = TimeZone.getTimeZone(timeZone);
		}
		// getOffset includes daylight saving at the given instant, so the same zone can give
		// different results for winter and summer times.
		int offset = tz.getOffset(time);
		// Integer division turns milliseconds into hours before the widening to float, e.g.
		// 7200000 ms gives 2.0.
		return offset / (3600 * 1000);
	}

	/**
	 * Returns the scaling used to resize the bitmap, based on the screen density
	 */
	public static float getScaleBig(Context context) {
		int density = AppCache.getInstance(context).getDensity();
		float ret = 1;
		// Low density gets 2, medium gets 1.5, and every other density keeps 1.
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			ret = 2;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			ret = 1.5f;
			break;
		}

		return ret;
	}

	/**
	 * Counts both the small and normal screen-size classes as small; large, xlarge, undefined or a
	 * null context give false.
	 */
	public static boolean isSmallScreen(Context context) {
		if (context != null) {
			if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				return true;
			} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns whether an offset based on density is needed
	 */
	public static boolean needScale(Context context) {
		boolean needScale = false;
		// Do not need to scale based on density if the screen is small
		if (!Util.isSmallScreen(context)) {
			int density = AppCache.getInstance(context).getDensity();
			needScale = density == DisplayMetrics.DENSITY_LOW || density == DisplayMetrics.DENSITY_MEDIUM;
		}
		return needScale;
	}

	/**
	 * Produces text such as "GMT+2" or "GMT-5" from the device zone's current offset; a zero
	 * offset is written as "GMT+0".
	 */
	public static String getCurGMTString() {
		StringBuilder builder = new StringBuilder();
		builder.append("GMT");
		int offset = (TimeZone.getDefault()).getOffset(System.currentTimeMillis());
		// Integer division truncates toward zero, so the sign test below sees whole hours only.
		int hours = offset / (3600 * 1000);
		if (hours < 0) {
			builder.append("-");
		} else {
			builder.append("+");
		}

		float absHours = Math.abs(hours);
		int wholeHours = (int) absHours;
		if (absHours - wholeHours == 0) {
			builder.append(wholeHours);
		} else {
			builder.append(absHours);
		}
		return builder.toString();
	}

	/**
	 * True only when there is an active network and it is connected or still connecting.
	 */
	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnectedOrConnecting());
	}

	/**
	 * Looser check than isInternetAvailable: any active network info counts, whatever its
	 * connection state.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only for the analog and simple clock types, custom variants included; every other
	 * ClockInfo gives false.
	 */
	public static boolean isUsingTimeZone(ClockInfo clockInfo) {
		return (clockInfo instanceof AnalogClockInfo) || (clockInfo instanceof CustomAnalogClockInfo)
				|| (clockInfo instanceof SimpleClockInfo) || (clockInfo instanceof CustomSimpleClockInfo);
	}

	/**
	 * Picks the tap action from the clock's package name. Empty or null opens a configuration
	 * activity, the weather_site string opens the weather site through WorkerService, do_nothing
	 * does nothing, and any other value opens that app through WorkerService.
	 */
	private static PendingIntent getPendingIntent(Context context, ClockInfo clockInfo) {
		PendingIntent pendingIntent = null;
		Intent intent = new Intent();
		// TextUtils.isEmpty also catches null, so the equals calls in the later branches always
		// get a non-null package name.
		if (TextUtils.isEmpty(clockInfo.getPackageName())) {
			if (AppCache.getInstance(context).is4_2Widget(clockInfo.getClockId())) {
				intent = new Intent(context, ConfigClockWidget4_2Activity.class);
			} else if (AppCache.getInstance(context).is4_1Widget(clockInfo.getClockId())) {
				intent = new Intent(context, ConfigClockWidget4_1Activity.class);
			} else {
				// Widgets that are neither 4x2 nor 4x1 are matched to a configuration screen by
				// their size factor, and any other factor goes to the 4x3 activity.
				if (clockInfo.getSizeFactor() == Shared.SizeFactor.LIL_SMALLER) {
					intent = new Intent(context, ConfigClockWidget2_2Activity.class);
				} else if (clockInfo.getSizeFactor() == Shared.SizeFactor.SMALLER) {
					intent = new Intent(context, ConfigClockWidget3_3Activity.class);
				} else {
					intent = new Intent(context, ConfigClockWidget4_3Activity.class);
				}
			}

			// a distinct action per widget keeps the pending intents apart
			intent.setAction("com.mivavan.clockwiget.ACTION_" + clockInfo.getAppWidgetId() + "_"
					+ clockInfo.getClockId());
			intent.putExtra("TYPE", Shared.CHANGE_CLOCK);
			intent.putExtra(Shared.CLOCK_INFO, clockInfo);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent, so a
			// tap always carries the latest clock info.
			pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (clockInfo.getPackageName().equals(context.getString(R.string.weather_site))) {
			intent = new Intent(context, WorkerService.class);
			intent.setAction("com.mivavan.clock.ACTION_OPEN_WEATHER_SITE");
			intent.putExtra(Shared.CLOCK_INFO, clockInfo);
			// Tap actions other than configuration go through WorkerService, which receives the
			// clock info. The widget id as request code keeps each widget's clock info apart.
			pendingIntent = PendingIntent.getService(context, clockInfo.getAppWidgetId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (clockInfo.getPackageName().equals(context.getString(R.string.do_nothing))) {
			// create an invalid PendingIntent so that nothing happened when clicking on widget
			pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		} else {
			intent = new Intent(context, WorkerService.class);
			intent.setAction("com.mivavan.clock.ACTION_OPEN_APP");
			intent.putExtra(Shared.CLOCK_INFO, clockInfo);
			pendingIntent = PendingIntent.getService(context, clockInfo.getAppWidgetId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return pendingIntent;
	}

	/**
	 * Fills a ClockContent with location, weather text, icon and three temperatures. A null place
	 * is replaced by AppCache's current place, and if that is also null, placeholder texts are
	 * used.
	 */
	public static ClockContent getClockContent(Context context, Place place, boolean isEditMode) {
		Resources res = context.getResources();
		ClockContent content = new ClockContent();
		if (place == null) {
			place = AppCache.getInstance(context).getCurPlace();
		}

		if (place != null) {
			content.location = place.getName();
			// The location name falls back to the second and then the first administrative level
			// when the place itself has no name.
			if (content.location == null) {
				content.location = place.getAdmin2().mName;
			}
			if (content.location == null) {
				content.location = place.getAdmin1().mName;
			}
			WeatherInfo weatherInfo = WeatherCache.getInstance(context).getWeatherInfo(place);
			if (weatherInfo != null) {
				if (isEditMode) {
					// Edit mode picks a different icon set for the same weather code.
					content.icon = res.getDrawable(WeatherUtils.getWeatherIconId(weatherInfo.getCode()));
				} else {
					content.icon = res.getDrawable(WeatherUtils.getWeatherIconNoEditId(weatherInfo.getCode()));
				}
				content.weatherInfo = res.getString(WeatherUtils.getWeatherTextId(weatherInfo.getCode()));

				// temperatures in the chosen unit (2 = Celsius)
				if (PreferenceCache.getInstance(context).getTemperatureUnit() == Shared.TempUnit.C) {
					content.temp = weatherInfo.getTemp() + res.getString(R.string._c);
					content.lowTemp = weatherInfo.getLowTemp() + res.getString(R.string._c);
					content.highTemp = weatherInfo.getHighTemp() + res.getString(R.string._c);
				} else {
					// Weather data is kept in Celsius and converted only when the preference is
					// not Celsius.
					content.temp = WeatherUtils.celsiusToFahrenheit(weatherInfo.getTemp()) + res.getString(R.string._f);
					content.lowTemp = WeatherUtils.celsiusToFahrenheit(weatherInfo.getLowTemp())
							+ res.getString(R.string._f);
					content.highTemp = WeatherUtils.celsiusToFahrenheit(weatherInfo.getHighTemp())
							+ res.getString(R.string._f);
				}
			} else {
				// Known place but no cached weather: "--" plus the unit symbol stands in for each
				// temperature.
				content.weatherInfo = res.getString(R.string.weather_no_data);

				if (isEditMode) {
					content.icon = res.getDrawable(R.drawable.ic_weather_none);
				} else {
					content.icon = res.getDrawable(R.drawable.ic_weather_none_no_edit);
				}

				if (PreferenceCache.getInstance(context).getTemperatureUnit() == Shared.TempUnit.C) {
					content.temp = "--" + res.getString(R.string._c);
					content.lowTemp = "--" + res.getString(R.string._c);
					content.highTemp = "--" + res.getString(R.string._c);
				} else {
					content.temp = "--" + res.getString(R.string._f);
					content.lowTemp = "--" + res.getString(R.string._f);
					content.highTemp = "--" + res.getString(R.string._f);
				}
			}
		} else {
			content.weatherInfo = res.getString(R.string.weather_no_data);
			content.location = res.getString(R.string.unidentified_location);

			if (isEditMode) {
				content.icon = res.getDrawable(R.drawable.ic_weather_none);
			} else {
				content.icon = res.getDrawable(R.drawable.ic_weather_none_no_edit);
			}

			if (PreferenceCache.getInstance(context).getTemperatureUnit() == Shared.TempUnit.C) {
				content.temp = "--" + res.getString(R.string._c);
				content.lowTemp = "--" + res.getString(R.string._c);
				content.highTemp = "--" + res.getString(R.string._c);
			} else {
				content.temp = "--" + res.getString(R.string._f);
				content.lowTemp = "--" + res.getString(R.string._f);
				content.highTemp = "--" + res.getString(R.string._f);
			}
		}
		return content;
	}

	/**
	 * Returns the index of a space near where text of total width preWidth would have to be cut to
	 * fit currentWidth, assuming every character is equally wide. It returns -1 for empty text,
	 * the full length when everything fits, and 0 when no space is found.
	 */
	public static int getSplitPosition(String text, float preWidth, float currentWidth) {
		if (TextUtils.isEmpty(text)) {
			return -1;
		}

		// For "hello world", with preWidth 110 each char is 10 wide, so currentWidth 60 gives
		// position 6; that char is 'w', so the search below finds the space at 5.
		float charWidth = preWidth / text.length();
		int position = (int) (currentWidth / charWidth);
		if (position >= text.length()) {
			return text.length();
		} else if (text.substring(position, position + 1).equals(" ")) {
			return position;
		}

		// search outward from the estimated position for the nearest space
		int backward = position;
		int forward = position;
		// Each round checks one step backward and then one step forward, so the backward match
		// wins a tie; the forward side only reaches as many steps as there are characters before
		// the position.
		while (backward > 0) {
			backward--;
			if (text.substring(backward, backward + 1).equals(" ")) {
				return backward;
			}
			forward++;
			if (forward < text.length() && text.substring(forward, forward + 1).equals(" ")) {
				return forward;
			}
		}
		return 0;
	}

	/**
	 * Returns a clock scaled by given factor
	 */
	private static Bitmap createScaledClock(Context context, Bitmap bitmap, float sizeFactor) {
		if (context == null || bitmap == null) {
			return null;
		}
		// A factor of exactly 1 returns the same bitmap, and a zero or negative factor also
		// returns it unscaled rather than making an empty bitmap.
		if (sizeFactor == 1f || sizeFactor <= 0) {
			return bitmap;
		}
		// Sizes are rounded, so a 400x400 bitmap with factor 0.75 becomes 300x300; drawing the
		// drawable stretched to these bounds does the resampling.
		int w = Math.round(bitmap.getWidth() * sizeFactor);
		int h = Math.round(bitmap.getHeight() * sizeFactor);
		Bitmap outBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outBitmap);
		Drawable drawable = new BitmapDrawable(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return outBitmap;
	}

	/**
	 * Uses the same equal-width estimate as getSplitPosition but cuts at that index without
	 * looking for a space, then adds "...". For "hello world" with widths 110 and 40 this gives
	 * "hell...".
	 */
	public static String getSplitString(String string, float preWidth, float currentWidth) {
		float charWidth = preWidth / string.length();
		int position = (int) (currentWidth / charWidth);
		return string.substring(0, position) + "...";
	}
	
	/**
	 * Any Throwable, including a missing location service, is swallowed and reported as disabled.
	 */
	public static boolean isGpsLocationEnabled(Context context) {
		boolean isEnabled = false;
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Throwable e) {
		}
		return isEnabled;
	}
	
	/**
	 * Same as isGpsLocationEnabled, but asks about the network location provider.
	 */
	public static boolean isNetworkLocationEnabled(Context context) {
		boolean isEnabled = false;
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			isEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Throwable e) {
		}
		return isEnabled;
	}

}

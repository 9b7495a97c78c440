/*
 * Writes Locale.getDefault() into the activity's resource configuration and applies it with
 * updateConfiguration, so strings and layouts loaded afterwards use that language.
 */
package com.mivavan.clockwiget.utils;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Puts the device's current language on an activity's resources before its views are made.
 */
public class LocaleUtil {
	public static void setLocale(Activity activity) {
		Configuration config = activity.getResources().getConfiguration();
		config.locale = Locale.getDefault();
		activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
	}
}

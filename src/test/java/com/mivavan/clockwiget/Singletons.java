/*
 * Clears each cache's static mInstance by reflection, so the next getInstance builds it on the
 * current test's application; Launcher calls reset first.
 */
package com.mivavan.clockwiget;

import com.mivavan.clockwiget.storage.AppCache;
import com.mivavan.clockwiget.storage.DataHelper;
import com.mivavan.clockwiget.storage.PreferenceCache;
import com.mivavan.clockwiget.weather.WeatherCache;

import java.lang.reflect.Field;

/**
 * The app keeps its caches in static singletons that hold the first context; Robolectric gives
 * each test a new application, so tests drop them first.
 */
public class Singletons {
	public static void reset() throws Exception {
		for (Class<?> c : new Class<?>[] { AppCache.class, DataHelper.class, PreferenceCache.class, WeatherCache.class }) {
			// Each listed class must declare a static field of this name, or the reset throws.
			Field f = c.getDeclaredField("mInstance");
			f.setAccessible(true);
			// The DataHelper instance is closed before being dropped; the other caches are only
			// dropped.
			if (f.get(null) instanceof DataHelper) {
				((DataHelper) f.get(null)).close();
			}
			f.set(null, null);
		}
	}
}

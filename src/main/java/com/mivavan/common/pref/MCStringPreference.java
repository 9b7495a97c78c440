/*
 * Follows the same pattern for a String: getValue returns the given default, which may be null,
 * when the key is unset. setValue commits before returning and blocks the calling thread on the
 * disk write.
 */
package com.mivavan.common.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One String value in the default SharedPreferences, under a key given as a string resource id or as
 * a string.
 */
public class MCStringPreference {
	private SharedPreferences mPrefs;
	private String mKey;

	public MCStringPreference(Context context, int keyResId) {
		this(context, context.getString(keyResId));
	}

	public MCStringPreference(Context context, String key) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mKey = key;
	}

	public String getValue(String defaultValue) {
		return mPrefs.getString(mKey, defaultValue);
	}

	public void setValue(String value) {
		mPrefs.edit().putString(mKey, value).commit();
	}
}

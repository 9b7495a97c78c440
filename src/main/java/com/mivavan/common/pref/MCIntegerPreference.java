/*
 * Follows the same pattern for an int: the key is fixed at construction, getValue falls back to
 * the given default when nothing is stored, and setValue commits synchronously. Reading a key that
 * holds a value of another type throws ClassCastException.
 */
package com.mivavan.common.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One int value in the default SharedPreferences, under a key given as a string resource id or as
 * a string.
 */
public class MCIntegerPreference {
	private SharedPreferences mPrefs;
	private String mKey;

	public MCIntegerPreference(Context context, int keyResId) {
		this(context, context.getString(keyResId));
	}

	public MCIntegerPreference(Context context, String key) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mKey = key;
	}

	public int getValue(int defaultValue) {
		return mPrefs.getInt(mKey, defaultValue);
	}

	public void setValue(int value) {
		mPrefs.edit().putInt(mKey, value).commit();
	}
}

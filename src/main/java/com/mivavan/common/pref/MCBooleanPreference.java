/*
 * Reads and writes one key of the app's default SharedPreferences, and the key string is resolved
 * once, when the object is built. setValue uses commit, which writes to disk on the calling thread
 * before returning. getValue returns the caller's default when the key is absent.
 */
package com.mivavan.common.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One boolean value in the default SharedPreferences, under a key given as a string resource id or as
 * a string.
 */
public class MCBooleanPreference {
	private SharedPreferences mPrefs;
	private String mKey;

	public MCBooleanPreference(Context context, int keyResId) {
		this(context, context.getString(keyResId));
	}

	public MCBooleanPreference(Context context, String key) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mKey = key;
	}

	public boolean getValue(boolean defaultValue) {
		return mPrefs.getBoolean(mKey, defaultValue);
	}

	public void setValue(boolean value) {
		mPrefs.edit().putBoolean(mKey, value).commit();
	}
}

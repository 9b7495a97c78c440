package com.mivavan.clockwiget.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.service.ClockUpdateService;
import com.mivavan.clockwiget.utils.LocaleUtil;

/**
 * The preferences PreferenceCache reads: temperature unit, weather provider and update interval,
 * automatic location updates and their interval, and the time-zone label. A change redraws the
 * widgets and sets the weather and location updates going again with it.
 */
public class SettingsActivity extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocaleUtil.setLocale(this);
		addPreferencesFromResource(R.xml.settings);
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		ClockUpdateService.restart(this);
	}
}

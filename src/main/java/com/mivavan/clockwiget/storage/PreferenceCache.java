/*
 * Puts MCStringPreference and MCBooleanPreference objects behind one shared instance, so callers
 * read and write settings through typed methods instead of keys. Integer settings are stored as
 * decimal strings and parsed on every read, with defaults taken from string resources. Boolean
 * settings take literal defaults. The two mark values work as counters kept as runs of '/'
 * characters.
 */
package com.mivavan.clockwiget.storage;

import android.content.Context;
import android.text.TextUtils;

import com.mivavan.clockwiget.R;
import com.mivavan.common.pref.MCBooleanPreference;
import com.mivavan.common.pref.MCStringPreference;

public class PreferenceCache {
	private static final String VERSION_1_OLDER = "VERSION_1_OLDER";
	/**
	 * Set by the first getInstance call, and the Context passed then is kept for all later calls.
	 * Context arguments given to later calls are ignored.
	 */
	private static PreferenceCache mInstance = null;
	public static PreferenceCache getInstance(Context context){
		if(mInstance == null){
			mInstance = new PreferenceCache(context);
		}
		return mInstance;
	}
	private Context mContext;
	private MCStringPreference mWeatherUpdateTime;
	private MCStringPreference mLocationUpdateTime;
	private MCStringPreference mTemperatureUnit;
	private MCBooleanPreference mAutoUpdateLocation;
	private MCBooleanPreference mWatchLocation;
	private MCBooleanPreference mTurnOffTimezone;
	private MCStringPreference mMarkHaveWeather;
	private MCStringPreference mMarkNeedLocation;
	private MCStringPreference mWorkAroundMethod;
	private MCStringPreference mWeatherProvider;
	/**
	 * Protected, so outside this package only subclasses can call it. Each field is bound to its
	 * key resource id once here, and the getters below reuse these objects.
	 */
	protected PreferenceCache(Context context) {
		mContext = context;
		
		mWeatherUpdateTime=  new MCStringPreference(context, R.string.PREF_KEY_WEATHER_UPDATE_TIME);
		mLocationUpdateTime = new MCStringPreference(context, R.string.PREF_KEY_LOCATION_UPDATE_TIME);
		mTemperatureUnit = new MCStringPreference(context, R.string.PREF_KEY_TEMPERATURE_UNIT);
		mAutoUpdateLocation = new MCBooleanPreference(context, R.string.PREF_KEY_AUTO_UPDATE);
		mWatchLocation = new MCBooleanPreference(context, R.string.PREF_KEY_WATCH_LOCATION);
		
		mTurnOffTimezone = new MCBooleanPreference(context, R.string.PREF_KEY_TURN_OFF_TZ_INDICATOR);
		
		mMarkHaveWeather = new MCStringPreference(context, R.string.PREF_KEY_HAVE_WEATHER);
		mMarkNeedLocation = new MCStringPreference(context, R.string.PREF_KEY_NEED_LOCATION);
		mWorkAroundMethod = new MCStringPreference(context, R.string.PREF_KEY_WORKAROUND);
		
		mWeatherProvider = new MCStringPreference(context, R.string.PREF_KEY_WEATHER_PROVIDER);
	}
	public void setWeatherUpdateTime(int time){
		// Stored as a decimal string, for example 30 becomes "30", so getWeatherUpdateTime can
		// parse it back.
		mWeatherUpdateTime.setValue(""+time);
	}
	
	public int getWeatherUpdateTime(){
		// Integer.parseInt throws NumberFormatException if the stored or default string is not a
		// whole number, and nothing in this method catches it.
		return Integer.parseInt(
				mWeatherUpdateTime.getValue(
					mContext.getString(R.string.dedault_weather_update_time)));
	}
	public void setTemperatureUnit(int unit){
		mTemperatureUnit.setValue(""+unit);
	}

	public int getTemperatureUnit(){
		return Integer.parseInt(
				mTemperatureUnit.getValue(
					mContext.getString(R.string.dedault_temp_unit)));
	}
	
	public void setWatchLocation(boolean watch){
		mWatchLocation.setValue(watch);
	}
	
	public boolean isWatchLocation(){
		return mWatchLocation.getValue(false);
	}
	
	public boolean isAutoUpdateLocation(){
		return mAutoUpdateLocation.getValue(true);
	}
    /**
     * Defaults to true when never set, as isAutoUpdateLocation does, while isWatchLocation
     * defaults to false.
     */
    public boolean isTimezoneTurnOff(){
        return mTurnOffTimezone.getValue(true);
    }
	
	public int getLocationUpdateTime(){
		return Integer.parseInt(
				mLocationUpdateTime.getValue(
					mContext.getString(R.string.default_auto_update_location)));
	}
	
	// Marks are counted as one "/" per caller; a non-empty value means at least one is set.
	public void markNeedLocation(){
		String value = mMarkNeedLocation.getValue("");
		value += "/";
		mMarkNeedLocation.setValue(value);
	}
	
	public void markHaveWeather(){
		String value = mMarkHaveWeather.getValue("");
		value += "/";
		mMarkHaveWeather.setValue(value);
	}
	
	public void subMarkNeedLocation(){
		String value = mMarkNeedLocation.getValue("");
		if(!TextUtils.isEmpty(value)){
			// Drops one trailing '/': "//" becomes "/" and needLocation stays true, and one more
			// call gives "" and it turns false. On an empty value nothing is written, so the count
			// never goes below zero.
			value = value.substring(0, value.length()-1);
			mMarkNeedLocation.setValue(value);
		}
	}
	
	public void subMarkHaveWeather(){
		String value = mMarkHaveWeather.getValue("");
		if(!TextUtils.isEmpty(value)){
			value = value.substring(0, value.length()-1);
			mMarkHaveWeather.setValue(value);
		}
	}
	
	public boolean needLocation(){
		String value = mMarkNeedLocation.getValue("");
		return !TextUtils.isEmpty(value);
	}
	
	public boolean haveWeather(){
		String value = mMarkHaveWeather.getValue("");
		return !TextUtils.isEmpty(value);
	}
	
	public int getWorkaroundMethod(){
		int method = 0;
		try{
			// Unlike the other int getters, a value that cannot be parsed is caught below and
			// method stays 0.
			method = Integer.parseInt(mWorkAroundMethod.getValue(
					"0"));
		}catch (Throwable t) {
			// unparsable value: keep the default method 0
		}
		return method;
	}
	
	public void setVersion1OrOlder(boolean isVersion1OrOlder){
		// Uses the literal key VERSION_1_OLDER instead of a resource id, and makes a new
		// preference object on every call instead of keeping one in a field.
		new MCBooleanPreference(mContext, VERSION_1_OLDER).setValue(isVersion1OrOlder);
	}
	
	public boolean isVersion1OrOlder(){
		return new MCBooleanPreference(mContext, VERSION_1_OLDER).getValue(false);
	}
	public String getWeatherProvider(){
		// Returns "yahoo" when no provider has been stored.
		return mWeatherProvider.getValue("yahoo");
	}
}

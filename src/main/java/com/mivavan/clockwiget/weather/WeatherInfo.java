/*
 * The Yahoo and World Weather Online parsers in WeatherUtils fill this object field by field, and
 * the getters read it back. mCode starts at WeatherUtils.NOT_AVAILABLE, so an info whose code was
 * never set falls into the no-data kind.
 */
package com.mivavan.clockwiget.weather;

import java.util.Calendar;

/**
 * The weather at one place: a Yahoo condition code, temperatures in Celsius, sunrise and sunset
 * in minutes after midnight, and when it was fetched.
 */
public class WeatherInfo {
	private String mWOEID;
	private String mLocationStr;
	private int mCode = WeatherUtils.NOT_AVAILABLE;
	private int mTemp;
	private int mLowTemp;
	private int mHighTemp;
	private int mSunrise;
	private int mSunset;
	private long mUpdateTime;

	/**
	 * Codes 27 to 34 come in night and day pairs (27/28, 29/30, 31/32, 33/34); this picks the one
	 * that fits the time of day between sunrise and sunset.
	 */
	public void refine() {
		Calendar now = Calendar.getInstance();
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Day runs from sunrise inclusive to sunset exclusive, counted in local minutes. For
		// example, with sunrise 390 and sunset 1170, 20:15 (1215) is night, so code 32 becomes 31
		// and code 27 stays 27.
		boolean isDay = minutes >= mSunrise && minutes < mSunset;
		// An odd code is already the night member of its pair; an even code steps down to it.
		int night = mCode % 2 == 1 ? mCode : mCode - 1;
		mCode = isDay ? night + 1 : night;
	}

	public void setWOEID(String woeid) {
		mWOEID = woeid;
	}

	public void setLocationStr(String locationStr) {
		mLocationStr = locationStr;
	}

	public int getCode() {
		return mCode;
	}

	public void setCode(int code) {
		mCode = code;
	}

	public int getTemp() {
		return mTemp;
	}

	public void setTemp(int temp) {
		mTemp = temp;
	}

	public int getLowTemp() {
		return mLowTemp;
	}

	public void setLowTemp(int lowTemp) {
		mLowTemp = lowTemp;
	}

	public int getHighTemp() {
		return mHighTemp;
	}

	public void setHighTemp(int highTemp) {
		mHighTemp = highTemp;
	}

	public int getSunrise() {
		return mSunrise;
	}

	public void setSunrise(int sunrise) {
		mSunrise = sunrise;
	}

	public int getSunset() {
		return mSunset;
	}

	public void setSunset(int sunset) {
		mSunset = sunset;
	}

	public void setUpdateTime(long updateTime) {
		mUpdateTime = updateTime;
	}
}

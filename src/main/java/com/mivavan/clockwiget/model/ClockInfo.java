package com.mivavan.clockwiget.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.mivavan.clockwiget.utils.Shared;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Base of every clock: the widget it is bound to, the clock template it was made from, where its
 * time comes from (a time zone or a place) and what a tap on the widget opens.
 */
public abstract class ClockInfo implements Parcelable {
	protected int mAppWidgetId;
	protected int mClockId;
	protected String mFontPath;
	protected Place mPlace;
	protected UTimeZone mTimeZone;
	protected int mPrototypeId;
	protected Bitmap mPrototype;
	protected boolean mIsPro;
	protected boolean mIsChanged;
	protected float mSizeFactor = Shared.SizeFactor.NORMAL;
	protected String mPackageName;
	protected String mActivityName;

	public abstract Bitmap genClock(Context context, boolean onUpdate);

	@Override
	public abstract ClockInfo clone();

	/**
	 * Copies the fields every clock shares.
	 */
	public void copy(ClockInfo info) {
		mAppWidgetId = info.mAppWidgetId;
		mClockId = info.mClockId;
		mFontPath = info.mFontPath;
		mPlace = info.mPlace;
		mTimeZone = info.mTimeZone;
		mPrototypeId = info.mPrototypeId;
		mPrototype = info.mPrototype;
		mIsPro = info.mIsPro;
		mIsChanged = info.mIsChanged;
		mSizeFactor = info.mSizeFactor;
		mPackageName = info.mPackageName;
		mActivityName = info.mActivityName;
	}

	/**
	 * The current time in the given zone; with no zone, the device's own.
	 */
	protected Calendar getClockCalendar(UTimeZone timeZone) {
		if (timeZone == null || timeZone.getId() == null) {
			return Calendar.getInstance();
		}
		return Calendar.getInstance(TimeZone.getTimeZone(timeZone.getId()));
	}

	/**
	 * The current time at the place, from its offset in hours; with no place, the device's own.
	 */
	protected Calendar getClockCalendar(Place place) {
		if (place == null) {
			return Calendar.getInstance();
		}
		return Calendar.getInstance(new SimpleTimeZone(Math.round(place.getTimeOffset() * 3600000f), "GMT"));
	}

	public int getAppWidgetId() {
		return mAppWidgetId;
	}

	public void setAppWidgetId(int appWidgetId) {
		mAppWidgetId = appWidgetId;
	}

	public int getClockId() {
		return mClockId;
	}

	public void setClockId(int clockId) {
		mClockId = clockId;
	}

	public String getFontPath() {
		return mFontPath;
	}

	public void setFontPath(String fontPath) {
		mFontPath = fontPath;
	}

	public Place getPlace() {
		return mPlace;
	}

	public void setPlace(Place place) {
		mPlace = place;
	}

	public UTimeZone getTimeZone() {
		return mTimeZone;
	}

	public void setTimeZone(UTimeZone timeZone) {
		mTimeZone = timeZone;
	}

	public int getPrototypeId() {
		return mPrototypeId;
	}

	public void setPrototypeId(int prototypeId) {
		mPrototypeId = prototypeId;
	}

	public void setPrototype(Bitmap prototype) {
		mPrototype = prototype;
	}

	public boolean isProVersion() {
		return mIsPro;
	}

	public void setProVersion(boolean isPro) {
		mIsPro = isPro;
	}

	public void setIsChanged(boolean isChanged) {
		mIsChanged = isChanged;
	}

	public float getSizeFactor() {
		return mSizeFactor;
	}

	public void setSizeFactor(float sizeFactor) {
		mSizeFactor = sizeFactor;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public String getActivityName() {
		return mActivityName;
	}

	public void setActivityName(String activityName) {
		mActivityName = activityName;
	}
}

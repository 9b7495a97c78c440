/*
 * Holds a clock's time style. An instance made with the empty constructor uses the 12-hour format
 * until setTimeFormat changes it. clone builds a fresh instance from all four fields, so edits to
 * the copy leave the original alone.
 */
package com.mivavan.clockwiget.model;

import com.mivavan.clockwiget.utils.Shared;

/**
 * How a clock writes its time: colour, shadow colour, size and 12 or 24 hours
 * (Shared.TimeFormat).
 */
public class TimeInfo implements Cloneable {
	private int mTextColor;
	private int mTextShadowColorResId;
	private float mTextSize;
	private String mTimeFormat = Shared.TimeFormat._12H;

	public TimeInfo() {
	}

	public TimeInfo(int textColor, int textShadowColorResId, float textSize, String timeFormat) {
		mTextColor = textColor;
		mTextShadowColorResId = textShadowColorResId;
		mTextSize = textSize;
		mTimeFormat = timeFormat;
	}

	@Override
	public TimeInfo clone() {
		return new TimeInfo(mTextColor, mTextShadowColorResId, mTextSize, mTimeFormat);
	}

	public int getTextColor() {
		return mTextColor;
	}

	public int getTextShadowColorResId() {
		return mTextShadowColorResId;
	}

	public float getTextSize() {
		return mTextSize;
	}

	public String getTimeFormat() {
		return mTimeFormat;
	}

	/**
	 * The format is the only setting that can change after construction; colour, shadow and size
	 * stay fixed.
	 */
	public void setTimeFormat(String timeFormat) {
		mTimeFormat = timeFormat;
	}
}

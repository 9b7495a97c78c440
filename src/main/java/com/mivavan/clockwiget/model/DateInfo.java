package com.mivavan.clockwiget.model;

import com.mivavan.clockwiget.utils.Shared;

/**
 * How a clock writes its date: colour, size, shadow, the order of day and month
 * (Shared.DateFormat) and whether it is spelled as text or written as numbers.
 */
public class DateInfo implements Cloneable {
	private float mDateSize;
	private int mDateColor;
	private int mDateShadowColor;
	private String mFormat = Shared.DateFormat.MDY;
	private boolean mIsText;

	public DateInfo() {
	}

	public DateInfo(float dateSize, int dateColor, int dateShadowColor, String format) {
		mDateSize = dateSize;
		mDateColor = dateColor;
		mDateShadowColor = dateShadowColor;
		mFormat = format;
	}

	@Override
	public DateInfo clone() {
		DateInfo info = new DateInfo(mDateSize, mDateColor, mDateShadowColor, mFormat);
		info.mIsText = mIsText;
		return info;
	}

	public float getDateSize() {
		return mDateSize;
	}

	public int getDateColor() {
		return mDateColor;
	}

	public int getDateShadowColor() {
		return mDateShadowColor;
	}

	public String getFormat() {
		return mFormat;
	}

	public void setFormat(String format) {
		mFormat = format;
	}

	public boolean isText() {
		return mIsText;
	}

	public void setTextEnabled(boolean isText) {
		mIsText = isText;
	}
}

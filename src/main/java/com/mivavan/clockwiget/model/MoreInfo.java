/*
 * Holds the style of one text element. clone builds a new instance from all five fields, and they
 * are all primitives, so changing the copy never changes the original. Only the background colour,
 * text colour and shadow have setters; the background resource id and the text size are fixed once
 * the object is built.
 */
package com.mivavan.clockwiget.model;

/**
 * Style of one piece of text on a clock (day, date, month, time...): an optional background
 * drawable and colour behind it, and the text's colour, shadow colour and size.
 */
public class MoreInfo implements Cloneable {
	private int mBackgroundResId;
	private int mBackgroundColor;
	private int mTextColor;
	private int mTextShadow;
	private float mTextSize;

	public MoreInfo() {
	}

	/**
	 * Leaves the shadow at 0 and the size at 0f. A caller that needs either must use the
	 * five-argument constructor, because no setter exists for the size.
	 */
	public MoreInfo(int backgroundResId, int backgroundColor, int textColor) {
		this(backgroundResId, backgroundColor, textColor, 0, 0);
	}

	public MoreInfo(int backgroundResId, int backgroundColor, int textColor, int textShadow, float textSize) {
		mBackgroundResId = backgroundResId;
		mBackgroundColor = backgroundColor;
		mTextColor = textColor;
		mTextShadow = textShadow;
		mTextSize = textSize;
	}

	@Override
	public MoreInfo clone() {
		return new MoreInfo(mBackgroundResId, mBackgroundColor, mTextColor, mTextShadow, mTextSize);
	}

	public int getBackgroundResId() {
		return mBackgroundResId;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		mBackgroundColor = backgroundColor;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
	}

	public int getTextShadow() {
		return mTextShadow;
	}

	public void setTextShadow(int textShadow) {
		mTextShadow = textShadow;
	}

	public float getTextSize() {
		return mTextSize;
	}
}

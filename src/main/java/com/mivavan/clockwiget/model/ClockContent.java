package com.mivavan.clockwiget.model;

import android.graphics.drawable.Drawable;

/**
 * What a clock shows besides the time: its place's name and that place's weather, as text.
 */
public class ClockContent {
	public String location;
	public Drawable icon;
	public String weatherInfo;
	public String temp;
	public String lowTemp;
	public String highTemp;
}

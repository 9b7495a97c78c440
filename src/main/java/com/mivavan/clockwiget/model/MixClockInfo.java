/*
 * Describes one mixed-style clock face for a widget and paints it: which drawables form the dial
 * and hands, plus the text size and color for time, date, day, month, battery, temperature,
 * low/high, location and note. The settings travel between components as a Parcelable, with the
 * Parcel constructor reading values in exactly the order writeToParcel writes them, and can be
 * duplicated through copy or clone. genClock reads the current time for the clock's place and
 * refreshes the cached battery level. It then paints one of six layouts, chosen by the clock id,
 * into a newly created bitmap, and returns null when the id matches none of them. The main-clock
 * flag changes the side, the hand tint or whether battery is shown in several of those layouts.
 */
package com.mivavan.clockwiget.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.storage.DataHelper;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.utils.Util;

import java.util.Calendar;

/**
 * Adds the drawing fields of the mixed layouts to ClockInfo. Identity, place, font path,
 * prototype, pro flag, size factor, package and activity come from the superclass and are reached
 * through its setters and fields.
 */
public class MixClockInfo extends ClockInfo {
	/**
	 * Drawable resource ids handed to Resources.getDrawable in genClock. The birds, circle and
	 * turtle-snail layouts draw their background and both hands from these. The gender layout
	 * reads only the background id, and the gecko and simple layouts use fixed drawables instead.
	 */
	private int mHourHandId;
	private int mMinuteHandId;
	private int mDialBackgroundId;
	private int mDialNumberId;

	// font size
	private float mBatterySize;
	/**
	 * These sizes and the battery size above are pixel values passed straight to
	 * Paint.setTextSize. The gecko and gender layouts take their sizes from dimension resources
	 * instead.
	 */
	private float mTimeSize;
	private float mDateSize;
	private float mDaySize;
	private float mTemperatureSize;
	private float mLocationSize;
	private float mMonthSize;
	private float mLowHighSize;
	private float mNoteSize;
	private float mIconSize;

	// colors
	private int mBatteryColor;
	/**
	 * These colors and the battery color above are ARGB ints passed to Paint.setColor. The gecko
	 * layout takes all its text colors from color resources instead.
	 */
	private int mTimeColor;
	private int mDateColor;
	private int mDayColor;
	private int mTemperatureColor;
	private int mLocationColor;
	private int mLowHighColor;
	private int mNoteColor;
	private int mMonthColor;

	/**
	 * Starts as true. In the gender layout it picks the pink dial on the left over the blue dial
	 * on the right. In the circle and simple layouts it decides whether the battery percentage is
	 * drawn, and in the simple layout false tints both hands yellow.
	 */
	private boolean mIsMainClock = true;

	public void setMainClock(boolean value) {
		mIsMainClock = value;
	}

	public boolean isMainClock() {
		return mIsMainClock;
	}

	/**
	 * Leaves every field declared here at its Java default (0 or 0f), except mIsMainClock, which
	 * stays true. Callers fill the values through the setters or copy.
	 */
	public MixClockInfo() {
	};

	/**
	 * Superclass state is copied first. After that come the four drawable ids and the color and
	 * size of the time, date, day, month, battery, temperature, location, low/high and note
	 * fields. mIsMainClock is not touched, so the receiver keeps its own main or secondary role.
	 */
	public void copy(MixClockInfo info) {
		super.copy(info);
		setHourHandId(info.getHourHandId());
		setMinuteHandId(info.getMinuteHandId());
		setDialBackgroundId(info.getDialBackgroundId());
		setDialNumberId(info.getDialNumberId());
		setTimeColor(info.getTimeColor());
		setTimeSize(info.getTimeSize());
		setDateColor(info.getDateColor());
		setDateSize(info.getDateSize());
		setDayColor(info.getDayColor());
		setDaySize(info.getDaySize());
		setMonthColor(info.getMonthColor());
		setMonthSize(info.getMonthSize());
		setBatteryColor(info.getBatteryColor());
		setBatterySize(info.getBatterySize());
		setTemperatureColor(info.getTemperatureColor());
		setTemperatureSize(info.getTemperatureSize());
		setLocationColor(info.getLocationColor());
		setLocationSize(info.getLocationSize());
		setLowHighColor(info.getLowHighColor());
		setLowHighSize(info.getLowHighSize());
		setNoteColor(info.getNoteColor());
		setNoteSize(info.getNoteSize());
	}

	public void setDialBackgroundId(int mDialBgId) {
		this.mDialBackgroundId = mDialBgId;
	}

	public int getDialBackgroundId() {
		return mDialBackgroundId;
	};

	public void setDialNumberId(int mDialNumberId) {
		this.mDialNumberId = mDialNumberId;
	}

	public int getDialNumberId() {
		return mDialNumberId;
	}

	public void setHourHandId(int mHourHandId) {
		this.mHourHandId = mHourHandId;
	}

	public int getHourHandId() {
		return mHourHandId;
	}

	public void setMinuteHandId(int mMinuteHandId) {
		this.mMinuteHandId = mMinuteHandId;
	}

	public int getMinuteHandId() {
		return mMinuteHandId;
	}

	public void setTimeColor(int mTimeColor) {
		this.mTimeColor = mTimeColor;
	}

	public int getTimeColor() {
		return mTimeColor;
	}

	public void setDateColor(int mDateColor) {
		this.mDateColor = mDateColor;
	}

	public int getDateColor() {
		return mDateColor;
	}

	public void setBatteryColor(int mBatteryColor) {
		this.mBatteryColor = mBatteryColor;
	}

	public int getBatteryColor() {
		return mBatteryColor;
	}

	public void setTemperatureColor(int mTemperatureColor) {
		this.mTemperatureColor = mTemperatureColor;
	}

	public int getTemperatureColor() {
		return mTemperatureColor;
	}

	public void setLocationColor(int mLocationColor) {
		this.mLocationColor = mLocationColor;
	}

	public int getLocationColor() {
		return mLocationColor;
	}

	public void setTimeSize(float mTimeSize) {
		this.mTimeSize = mTimeSize;
	}

	public float getTimeSize() {
		return mTimeSize;
	}

	public void setDateSize(float mDateSize) {
		this.mDateSize = mDateSize;
	}

	public float getDateSize() {
		return mDateSize;
	}

	public void setBatterySize(float mBatterySize) {
		this.mBatterySize = mBatterySize;
	}

	public float getBatterySize() {
		return mBatterySize;
	}

	public void setTemperatureSize(float mTemperatureSize) {
		this.mTemperatureSize = mTemperatureSize;
	}

	public float getTemperatureSize() {
		return mTemperatureSize;
	}

	public void setLocationSize(float mLocationSize) {
		this.mLocationSize = mLocationSize;
	}

	public float getLocationSize() {
		return mLocationSize;
	}

	public void setDayColor(int mDayColor) {
		this.mDayColor = mDayColor;
	}

	public int getDayColor() {
		return mDayColor;
	}

	public void setDaySize(float mDaySize) {
		this.mDaySize = mDaySize;
	}

	public float getDaySize() {
		return mDaySize;
	}

	public int getLowHighColor() {
		return mLowHighColor;
	}

	public void setLowHighColor(int mLowHighColor) {
		this.mLowHighColor = mLowHighColor;
	}

	public int getNoteColor() {
		return mNoteColor;
	}

	public void setNoteColor(int mNoteColor) {
		this.mNoteColor = mNoteColor;
	}

	public float getLowHighSize() {
		return mLowHighSize;
	}

	public void setLowHighSize(float mLowHighSize) {
		this.mLowHighSize = mLowHighSize;
	}

	public float getIconSize() {
		return mIconSize;
	}

	public void setIconSize(float mIconSize) {
		this.mIconSize = mIconSize;
	}

	public float getNoteSize() {
		return mNoteSize;
	}

	public void setNoteSize(float mNoteSize) {
		this.mNoteSize = mNoteSize;
	}

	public int getMonthColor() {
		return mMonthColor;
	}

	public void setMonthColor(int mMonthColor) {
		this.mMonthColor = mMonthColor;
	}

	public float getMonthSize() {
		return mMonthSize;
	}

	public void setMonthSize(float mMonthSize) {
		this.mMonthSize = mMonthSize;
	}

	/**
	 * Returns 0 because the parcel holds only primitives and strings, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel looks this field up to rebuild instances. It delegates to the Parcel constructor, so
	 * that constructor's read order must keep matching writeToParcel.
	 */
	public static Parcelable.Creator<MixClockInfo> CREATOR = new Parcelable.Creator<MixClockInfo>() {
		public MixClockInfo createFromParcel(Parcel in) {
			return new MixClockInfo(in);
		}

		@Override
		public MixClockInfo[] newArray(int size) {
			return new MixClockInfo[size];
		}
	};

	/**
	 * Reads values purely by position, because the parcel carries no field tags. Inserting,
	 * dropping or reordering a read without the matching write in writeToParcel shifts every later
	 * read onto the wrong value.
	 */
	protected MixClockInfo(Parcel in) {
		setAppWidgetId(in.readInt());
		setClockId(in.readInt());

		// An int of 1 means a full Place record follows. With 0, nothing place-related is read and
		// setPlace is never called.
		if (in.readInt() == 1) {
			Place place = new Place();
			place.setCountry(in.readString());
			place.setName(in.readString());
			place.setWOEID(in.readString());
			place.setTimeOffset(in.readFloat());
			// The centroid is stored as two floats, x then y, matching the two writes in
			// writeToParcel.
			place.setCentroid(new PointF(in.readFloat(), in.readFloat()));
			// Each admin level has its own presence int. When that int is 1, two strings follow,
			// type then name, in the order writeToParcel emits mType and mName.
			if (in.readInt() == 1) {
				place.setAdmin1(in.readString(), in.readString());
			}
			if (in.readInt() == 1) {
				place.setAdmin2(in.readString(), in.readString());
			}
			if (in.readInt() == 1) {
				place.setAdmin3(in.readString(), in.readString());
			}
			setPlace(place);
		}
		// The order here is font path, then six colors (day, time, date, battery, temperature,
		// location), then six sizes in that same order. This differs from the field declaration
		// order; only the write order matters.
		setFontPath(in.readString());
		setDayColor(in.readInt());
		setTimeColor(in.readInt());
		setDateColor(in.readInt());
		setBatteryColor(in.readInt());
		setTemperatureColor(in.readInt());
		setLocationColor(in.readInt());

		setDaySize(in.readFloat());
		setTimeSize(in.readFloat());
		setDateSize(in.readFloat());
		setBatterySize(in.readFloat());
		setTemperatureSize(in.readFloat());
		setLocationSize(in.readFloat());

		// Low/high, note and month colors come next, and are then followed by four sizes:
		// low/high, icon, note and month.
		setLowHighColor(in.readInt());
		setNoteColor(in.readInt());
		setMonthColor(in.readInt());

		setLowHighSize(in.readFloat());
		setIconSize(in.readFloat());
		setNoteSize(in.readFloat());
		setMonthSize(in.readFloat());

		// The four drawable ids follow: background, number, hour hand, minute hand.
		setDialBackgroundId(in.readInt());
		setDialNumberId(in.readInt());
		setHourHandId(in.readInt());
		setMinuteHandId(in.readInt());

		setPrototypeId(in.readInt());
		// The pro flag travels as an int, where 1 means true and any other value means false.
		setProVersion(in.readInt() == 1);
		setSizeFactor(in.readFloat());

		// Package and activity names close the record; they are the last two strings written.
		setPackageName(in.readString());
		setActivityName(in.readString());
	}

	/**
	 * Writes a flat, untagged sequence that the Parcel constructor reads back in the same order. A
	 * non-null place must also have a non-null centroid, because both coordinates are read from it
	 * without a check.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(getAppWidgetId());
		out.writeInt(getClockId());
		if (getPlace() != null) {
			out.writeInt(1);
			out.writeString(getPlace().getCountry());
			out.writeString(getPlace().getName());
			out.writeString(getPlace().getWOEID());
			out.writeFloat(getPlace().getTimeOffset());
			out.writeFloat(getPlace().getCentroid().x);
			out.writeFloat(getPlace().getCentroid().y);

			// For each admin level, a 1 followed by type and name is written when the level
			// exists, otherwise a single 0. The reader relies on this flag to decide whether two
			// strings follow.
			if (getPlace().getAdmin1() != null) {
				out.writeInt(1);
				out.writeString(getPlace().getAdmin1().mType);
				out.writeString(getPlace().getAdmin1().mName);
			} else {
				out.writeInt(0);
			}
			if (getPlace().getAdmin2() != null) {
				out.writeInt(1);
				out.writeString(getPlace().getAdmin2().mType);
				out.writeString(getPlace().getAdmin2().mName);
			} else {
				out.writeInt(0);
			}
			if (getPlace().getAdmin3() != null) {
				out.writeInt(1);
				out.writeString(getPlace().getAdmin3().mType);
				out.writeString(getPlace().getAdmin3().mName);
			} else {
				out.writeInt(0);
			}
		} else {
			// Writing 0 when there is no place keeps the stream aligned, because the reader always
			// consumes this flag.
			out.writeInt(0);
		}

		out.writeString(getFontPath());
		out.writeInt(getDayColor());
		out.writeInt(getTimeColor());
		out.writeInt(getDateColor());
		out.writeInt(getBatteryColor());
		out.writeInt(getTemperatureColor());
		out.writeInt(getLocationColor());
		
		out.writeFloat(getDaySize());
		out.writeFloat(getTimeSize());
		out.writeFloat(getDateSize());
		out.writeFloat(getBatterySize());
		out.writeFloat(getTemperatureSize());
		out.writeFloat(getLocationSize());
		// These three colors and the four sizes after them mirror the second group of reads in the
		// constructor, including the icon size.
		out.writeInt(getLowHighColor());
		out.writeInt(getNoteColor());
		out.writeInt(getMonthColor());

		out.writeFloat(getLowHighSize());
		out.writeFloat(getIconSize());
		out.writeFloat(getNoteSize());
		out.writeFloat(getMonthSize());

		out.writeInt(getDialBackgroundId());
		out.writeInt(getDialNumberId());
		out.writeInt(getHourHandId());
		out.writeInt(getMinuteHandId());

		out.writeInt(getPrototypeId());
		// Encodes the boolean as 1 or 0 for the int read on the other side.
		out.writeInt(isProVersion() ? 1 : 0);
		out.writeFloat(getSizeFactor());

		out.writeString(getPackageName());
		out.writeString(getActivityName());
	}

	/**
	 * Builds a new instance field by field. The Place reference is shared with the original rather
	 * than duplicated, so changes made to one clone's place object are visible from the other. The
	 * app widget id is not assigned here, and mIsMainClock takes the constructor's value.
	 */
	@Override
	public ClockInfo clone() {
		MixClockInfo info = new MixClockInfo();

		info.mFontPath = mFontPath;
		info.mClockId = mClockId;
		info.mPlace = mPlace;

		info.setBatteryColor(mBatteryColor);
		info.setBatterySize(mBatterySize);
		info.setTemperatureColor(mTemperatureColor);
		info.setTemperatureSize(mTemperatureSize);
		info.setDateColor(mDateColor);
		info.setDateSize(mDateSize);

		info.setTimeColor(mTimeColor);
		info.setTimeSize(mTimeSize);
		info.setDayColor(mDayColor);
		info.setDaySize(mDaySize);

		info.setLocationColor(mLocationColor);
		info.setLocationSize(mLocationSize);
		info.setLowHighColor(mLowHighColor);

		info.setNoteColor(mNoteColor);
		info.setMonthColor(mMonthColor);

		info.setLowHighSize(mLowHighSize);
		info.setNoteSize(mNoteSize);
		info.setIconSize(mIconSize);
		info.setMonthSize(mMonthSize);

		info.setHourHandId(mHourHandId);
		info.setMinuteHandId(mMinuteHandId);
		info.setDialBackgroundId(mDialBackgroundId);
		info.setDialNumberId(mDialNumberId);

		info.mPrototypeId = mPrototypeId;

		info.mIsPro = mIsPro;
		// The changed flag is carried over too, so a clone of an edited clock still reports itself
		// as changed.
		info.mIsChanged = mIsChanged;

		info.setSizeFactor(mSizeFactor);
		info.setPackageName(mPackageName);
		info.setActivityName(mActivityName);

		return info;
	}

	/**
	 * Returns a new ARGB_8888 bitmap whose size comes from the chosen layout's background drawable
	 * or dimension resources. When onUpdate is false the battery level is re-read from the system;
	 * when it is true, the level last stored by DataHelper is used as it is.
	 */
	@Override
	public Bitmap genClock(Context context, boolean onUpdate) {
		Bitmap bmp = null;
		// The time fields come from the calendar returned for this clock's place, so all hands and
		// dates reflect that place rather than whatever else the device shows.
		Calendar c = getClockCalendar(getPlace());
		int minute = c.get(Calendar.MINUTE);
		// Integer division snaps the minute down to a multiple of 12 before it becomes a fraction
		// of an hour, so the hour value moves in fifths of an hour. At 14:47, 47 / 12 * 12 is 36,
		// and hour becomes 14 + 36 / 60 = 14.6. The value therefore ranges from 0 to 23.8.
		float hour = c.get(Calendar.HOUR_OF_DAY) + minute / 12 * 12 / 60f;
		int day = c.get(Calendar.DAY_OF_WEEK);
		int date = c.get(Calendar.DATE);
		// Calendar.MONTH is zero-based, so January is 0. The layouts that print a numeric month
		// add one first.
		int month = c.get(Calendar.MONTH);

		DataHelper dh = DataHelper.getInstance(context);
		// This cached value is used whenever onUpdate is true or when the broadcast below yields
		// no usable level.
		int battery = dh.getBatteryLevel();

		// Passing a null receiver to registerReceiver registers nothing; it returns the last
		// sticky ACTION_BATTERY_CHANGED intent.
		if (!onUpdate) {
			// get battery level
			Intent batteryStatus = context.registerReceiver(null,
					new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL,
					-1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE,
					1);

			// level defaults to -1 and scale to 1 when the extras are missing, so absent data
			// keeps the cached value. For level 57 and scale 100, batteryPct is 57.0. The database
			// is written only when the truncated percent differs from the cached one.
			if (level >= 0 && scale > 0) {
				float batteryPct = level * 1.0f / scale * 100f;
				if ((int) batteryPct != battery) {
					battery = (int) batteryPct;
					dh.insertBatteryLevel(battery);
				}
			}
		}

		Resources res = context.getResources();
		// One Paint and one Rect serve every measurement and draw below. Each block therefore sets
		// size, color and alignment before it draws, and reads r right after the getTextBounds
		// call that filled it.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		Rect r = new Rect();

		// Birds layout: a square bitmap as tall as the dial background, with hands stretched over
		// the full square and rotated about its centre. A text column starts at the horizontal
		// centre, and the weather icon and note are centred on a fixed left anchor.
		if (Shared.ClockId.MIX_BIRDS == mClockId) {
			// dual_birds
			ClockContent content = Util.getClockContent(context, getPlace(),
					true);

			// clock
			Drawable clockDrawable = res.getDrawable(getDialBackgroundId());
			// Both hands are given the same square bounds as the background, so their pivot must
			// lie at the centre of their images for the rotation to look right.
			int length = clockDrawable.getIntrinsicHeight();

			bmp = Bitmap.createBitmap(length, length, Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);

			clockDrawable.setBounds(0, 0, length, length);
			clockDrawable.draw(canvas);

			canvas.save();
			// Angles run clockwise from the drawable's resting pose. An hour of 14.6 gives 438
			// degrees, which Canvas draws the same as 78. save and restore keep each rotation from
			// affecting the next drawable.
			canvas.rotate(hour / 12f * 360f, length / 2f, length / 2f);
			clockDrawable = res.getDrawable(getHourHandId());
			clockDrawable.setBounds(0, 0, length, length);
			clockDrawable.draw(canvas);
			canvas.restore();

			canvas.save();
			canvas.rotate(minute / 60f * 360f, length / 2f, length / 2f);
			clockDrawable = res.getDrawable(getMinuteHandId());
			clockDrawable.setBounds(0, 0, length, length);
			clockDrawable.draw(canvas);
			canvas.restore();

			// font

			if (!TextUtils.isEmpty(getFontPath())) {
				Typeface face = Typeface.createFromAsset(context.getAssets(),
						getFontPath());
				paint.setTypeface(face);
			}
			String dow = Util.getShortDayString(context, day);
			String month_str = Util.getMonthString(context, month, -1);

			// measure text
			paint.setTextSize(getDaySize());

			paint.getTextBounds(month_str, 0, month_str.length(), r);
			final int month_h = r.height();

			// date
			String date_str;
			// Single-digit dates get a leading zero, so the 7th shows as "07" and the date always
			// has two characters.
			if (date > 9) {
				date_str = date + "";
			} else {
				date_str = "0" + date;
			}

			paint.setTextSize(getDateSize());
			// Date metrics come from "00" rather than the real date, so the date height and the
			// day's horizontal offset do not change with the digits shown.
			paint.getTextBounds("00", 0, 2, r);
			final int date_h = r.height();
			final int date_w = r.width();

			// battery
			String batt = battery + "%";
			paint.setTextSize(getBatterySize());
			paint.getTextBounds(batt, 0, batt.length(), r);
			final int battery_h = r.height();

			// weather data
			paint.setTextSize(getNoteSize());
			paint.getTextBounds(content.weatherInfo, 0,
					content.weatherInfo.length(), r);
			final int weather_h = r.height();
			final int weather_w = r.width();
			// location
			paint.setTextSize(getLocationSize());

			paint.getTextBounds(content.location, 0, content.location.length(),
					r);
			final int location_h = r.height();
			final int location_w = r.width();

			// temperature
			paint.setTextSize(getTemperatureSize());
			paint.getTextBounds("00", 0, 2, r);
			final int temp_h = r.height();

			// low - high
			paint.setTextSize(getLowHighSize());
			paint.getTextBounds("00", 0, 2, r);
			final int low_high_h = r.height();

			// The icon height keeps the drawable's aspect ratio. A 48-pixel width with a 32 by 24
			// intrinsic image gives 48 / 32 * 24 = 36.
			final float icon_width = res
					.getDimension(R.dimen.mix_birds_icon);
			final float icon_height = icon_width
					/ content.icon.getIntrinsicWidth()
					* content.icon.getIntrinsicHeight();
			float pad = res.getDimension(R.dimen.mix_birds_pad);
			float left = res.getDimension(R.dimen.mix_birds_left_anchor);

			// Centres the stack of temperature, low/high, location, date, month and battery lines
			// plus five pads vertically. With length 300, heights summing to 125 and pad 5,
			// start_y is (300 - 125 - 25) / 2 = 75.
			float start_y = (length - temp_h - low_high_h - location_h - date_h
					- month_h - battery_h - 5 * pad) / 2f;
			float x;
			float y;

			// draw icon
			x = length / 2;
			y = length / 2;
			// The icon's bottom sits one weather-text height above the centre line, leaving room
			// for the note drawn with its baseline at the centre. The icon is centred horizontally
			// on the left anchor.
			int bottom = Math.round(y - weather_h);
			int top = Math.round(bottom - icon_height);
			int l = Math.round(left - icon_width / 2f);
			int right = Math.round(l + icon_width);

			content.icon.setBounds(l, top, right, bottom);
			content.icon.setColorFilter(res.getColor(R.color.mix_birds_icon),
					Mode.SRC_IN);
			content.icon.draw(canvas);

			// draw weather data
			paint.setTextAlign(Align.CENTER);
			paint.setTextSize(getNoteSize());
			paint.setColor(getNoteColor());

			float max = res.getDimension(R.dimen.mix_gecko_dial_size);

			// A note wider than half the dial-size dimension is split. The second part goes on the
			// centre baseline and the first one line plus half a pad above it, so extra lines grow
			// upward. The character at the split position is dropped, as neither substring
			// includes it.
			if (weather_w > max / 2f) {
				int pos = Util.getSplitPosition(content.weatherInfo,
						weather_w, max / 2f);
				String first = content.weatherInfo.substring(0, pos);
				String second = content.weatherInfo.substring(pos + 1,
						content.weatherInfo.length());

				canvas.drawText(second, left, y, paint);
				canvas.drawText(first, left, y - (weather_h + pad / 2f), paint);
			} else {
				canvas.drawText(content.weatherInfo, left, y, paint);
			}

			// temperature
			y = start_y + temp_h;
			x = length / 2;
			paint.setTextAlign(Align.LEFT);
			paint.setTextSize(getTemperatureSize());
			paint.setColor(getTemperatureColor());
			canvas.drawText(content.temp, x, y, paint);

			// low - high
			y += low_high_h + pad;
			paint.setTextSize(getLowHighSize());
			paint.setColor(getLowHighColor());
			canvas.drawText(content.lowTemp + "/" + content.highTemp, x, y,
					paint);

			// location
			y += location_h + pad;
			paint.setTextSize(getLocationSize());
			paint.setColor(getLocationColor());

			// The location is handed to Util.getSplitString only when it is wider than half the
			// dial-size dimension; shorter names are drawn unchanged.
			if (location_w > max / 2f) {
				content.location = Util
						.getSplitString(content.location, location_w, max / 2f);
			}
			canvas.drawText(content.location, x, y, paint);

			// date
			y += date_h + pad;
			paint.setTextSize(getDateSize());
			paint.setColor(getDateColor());
			canvas.drawText(date_str, x, y, paint);
			// The day name follows the date on the same baseline, offset by the width of "00" plus
			// one pad.
			x += date_w + pad;
			// day
			paint.setTextSize(getDaySize());
			paint.setColor(getDayColor());
			canvas.drawText(dow, x, y, paint);

			// month
			x = length / 2;
			y += month_h + pad;
			canvas.drawText(month_str, x, y, paint);

			// battery
			y += battery_h + pad;
			// The battery line is the last one; its size and color are set here because the paint
			// still carries the day settings.
			paint.setTextSize(getBatterySize());
			paint.setColor(getBatteryColor());
			canvas.drawText(batt, x, y, paint);
		} else if (Shared.ClockId.MIX_CIRCLE == mClockId) {
			// dual_circle
			// draw clock
			ClockContent content = Util.getClockContent(context, getPlace(),
					false);

			// clock
			Drawable clockDrawable = res.getDrawable(getDialBackgroundId());
			int length = clockDrawable.getIntrinsicHeight();

			bmp = Bitmap.createBitmap(length, length, Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);

			clockDrawable.setBounds(0, 0, length, length);
			clockDrawable.draw(canvas);

			canvas.save();
			canvas.rotate(minute / 60f * 360f, length / 2f, length / 2f);
			clockDrawable = res.getDrawable(getMinuteHandId());

			// Unlike the birds layout, the hands are drawn at their natural size, centred in the
			// square, rather than stretched.
			int top = (length - clockDrawable.getIntrinsicHeight()) / 2;
			int left = (length - clockDrawable.getIntrinsicWidth()) / 2;
			int bottom = top + clockDrawable.getIntrinsicHeight();
			int right = left + clockDrawable.getIntrinsicWidth();

			clockDrawable.setBounds(left, top, right, bottom);
			clockDrawable.draw(canvas);
			canvas.restore();

			canvas.save();
			// The minute hand is drawn before the hour hand here, so the hour hand ends up on top.
			canvas.rotate(hour / 12f * 360f, length / 2, length / 2);

			clockDrawable = res.getDrawable(getHourHandId());

			top = (length - clockDrawable.getIntrinsicHeight()) / 2;
			left = (length - clockDrawable.getIntrinsicWidth()) / 2;
			bottom = top + clockDrawable.getIntrinsicHeight();
			right = left + clockDrawable.getIntrinsicWidth();
			clockDrawable.setBounds(left, top, right, bottom);

			clockDrawable.draw(canvas);
			canvas.restore();

			if (!TextUtils.isEmpty(getFontPath())) {
				Typeface face = Typeface.createFromAsset(context.getAssets(),
						getFontPath());
				paint.setTypeface(face);
			}

			String batt = battery + "%";
			String dow = Util.getShortDayString(context, day);
			String date_str;
			if (date > 9) {
				date_str = date + "";
			} else {
				date_str = "0" + date;
			}
			String month_str = Util.getShortMonthString(context, month);

			// icon
			final float icon_width = res
					.getDimension(R.dimen.dual_circle_icon);

			final float icon_height = icon_width
					/ content.icon.getIntrinsicWidth()
					* content.icon.getIntrinsicHeight();
			float pad = res.getDimension(R.dimen.dual_circle_pad);

			float x = length / 2;
			// The location baseline sits two pads above the centre, and every later upper line
			// moves further up from it.
			float y = length / 2 - 2 * pad;

			// location
			paint.setTextAlign(Align.CENTER);
			paint.setTextSize(getLocationSize());
			paint.setColor(getLocationColor());
			paint.getTextBounds(content.location, 0, content.location.length(),
					r);

			float max_w = res.getDimension(R.dimen.dual_circle_location_length);

			// r holds the location's bounds, so the string is split only when its measured width
			// exceeds the location-length dimension.
			if (max_w < r.width()) {
				content.location = Util.getSplitString(content.location,
						r.width(), max_w);
			}
			canvas.drawText(content.location, x, y, paint);

			// date
			y -= r.height() + pad;
			paint.setTextSize(getDateSize());
			paint.setColor(getDateColor());

			// From here r holds the bounds of "00". It sets the gaps for the day and month around
			// the centred date and the next upward step.
			paint.getTextBounds("00", 0, 2, r);

			canvas.drawText(date_str, x, y, paint);

			// day
			paint.setTextSize(getDaySize());
			paint.setColor(getDayColor());
			paint.setTextAlign(Align.RIGHT);
			// The day is right-aligned and the month left-aligned, each half a "00" width from the
			// centre, which leaves a gap for the centred date. The spaces inside the strings widen
			// that gap slightly.
			canvas.drawText(dow + " ", x - r.width() / 2, y, paint);

			// month
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(" " + month_str, x + r.width() / 2, y, paint);

			// battery
			y -= r.height() + pad;
			paint.setTextSize(getBatterySize());
			paint.setColor(getBatteryColor());
			paint.getTextBounds(batt, 0, batt.length(), r);
			paint.setTextAlign(Align.CENTER);

			// The battery text is still measured for every clock but drawn only on the main clock,
			// so secondary clocks leave that line blank.
			if (mIsMainClock) {
				canvas.drawText(batt, x, y, paint);
			}

			// temperature
			paint.setTextSize(getTemperatureSize());
			paint.setColor(getTemperatureColor());
			paint.getTextBounds(content.temp, 0, content.temp.length(), r);
			// The temperature's baseline is one pad plus its own height below the centre, so the
			// lower half starts just under the centre line.
			y = length / 2 + pad + r.height();
			canvas.drawText(content.temp, x, y, paint);

			// low - high

			paint.setTextSize(getLowHighSize());
			paint.setColor(getLowHighColor());
			paint.setTextAlign(Align.RIGHT);
			// low and high sit either side of the temperature, half its measured width plus a pad
			// from the centre, on the same baseline.
			canvas.drawText(content.lowTemp, x - r.width() / 2 - pad, y, paint);

			paint.setTextAlign(Align.LEFT);
			canvas.drawText(content.highTemp, x + r.width() / 2 + pad, y, paint);

			paint.setTextAlign(Align.CENTER);
			paint.setTextSize(getNoteSize());
			paint.setColor(getNoteColor());
			paint.getTextBounds(content.weatherInfo, 0,
					content.weatherInfo.length(), r);
			// icon and weather data
			y += r.height() + pad;

			max_w = res.getDimension(R.dimen.dual_circle_weather_length);

			// When the note is too long, the first part is drawn and the icon's top is placed on
			// its baseline; the second part then goes half a pad and one text height lower. A
			// short note is drawn as one line with the icon top on its baseline.
			if (max_w < r.width()) {
				int pos = Util.getSplitPosition(content.weatherInfo, r.width(),
						max_w);
				String first = content.weatherInfo.substring(0, pos);
				String second = content.weatherInfo.substring(pos + 1,
						content.weatherInfo.length());

				canvas.drawText(first, x, y, paint);

				top = Math.round(y);
				bottom = Math.round(top + icon_height);
				left = Math.round(x - icon_width / 2f);
				right = Math.round(left + icon_width);

				content.icon.setBounds(left, top, right, bottom);
				content.icon.draw(canvas);

				y += pad / 2f + r.height();
				canvas.drawText(second, x, y, paint);
			} else {

				canvas.drawText(content.weatherInfo, x, y, paint);

				top = Math.round(y);
				bottom = Math.round(top + icon_height);
				left = Math.round(x - icon_width / 2f);
				right = Math.round(left + icon_width);

				content.icon.setBounds(left, top, right, bottom);
				content.icon.draw(canvas);
			}

		} else if (Shared.ClockId.MIX_GECKO == mClockId) {
			ClockContent content = Util.getClockContent(context, getPlace(),
					true);
			// dual_gecko
			int hour_color;
			int minute_color;
			// The colors follow three-hour bands of the fractional 24-hour value, with an
			// exclusive lower bound. An hour of 3.0 falls in the 0_3 band and 3.2 in the 3_6 band.
			// An hour of exactly 0, from 00:00 to 00:11, lands in the final branch together with
			// values above 21.
			if (hour > 0 && hour <= 3) {
				minute_color = res.getColor(R.color.mix_gecko_min_0_3);
				hour_color = res.getColor(R.color.mix_gecko_hour_0_3);
			} else if (hour > 3 && hour <= 6) {
				minute_color = res.getColor(R.color.mix_gecko_min_3_6);
				hour_color = res.getColor(R.color.mix_gecko_hour_3_6);
			} else if (hour > 6 && hour <= 9) {
				minute_color = res.getColor(R.color.mix_gecko_min_6_9);
				hour_color = res.getColor(R.color.mix_gecko_hour_6_9);
			} else if (hour > 9 && hour <= 12) {
				minute_color = res.getColor(R.color.mix_gecko_min_9_12);
				hour_color = res.getColor(R.color.mix_gecko_hour_9_12);
			} else if (hour > 12 && hour <= 15) {
				minute_color = res.getColor(R.color.mix_gecko_min_12_15);
				hour_color = res.getColor(R.color.mix_gecko_hour_12_15);
			} else if (hour > 15 && hour <= 18) {
				minute_color = res.getColor(R.color.mix_gecko_min_15_18);
				hour_color = res.getColor(R.color.mix_gecko_hour_15_18);
			} else if (hour > 18 && hour <= 21) {
				minute_color = res.getColor(R.color.mix_gecko_min_18_21);
				hour_color = res.getColor(R.color.mix_gecko_hour_18_21);
			} else {
				minute_color = res.getColor(R.color.mix_gecko_min_21_0);
				hour_color = res.getColor(R.color.mix_gecko_hour_21_0);
			}

			Drawable gecko = res.getDrawable(R.drawable.mix_gecko_bg);
			final int w = gecko.getIntrinsicWidth();
			final int h = gecko.getIntrinsicHeight();
			// The bitmap is a square with the gecko background's longer side, so a non-square
			// background fits and every centre calculation below can use max / 2.
			final int max = Math.max(w, h);
			bmp = Bitmap.createBitmap(max, max, Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);

			// minute
			RectF arc = new RectF();

			float min_size = res.getDimension(R.dimen.mix_gecko_min_size);
			// The minute sector's square is centred in the bitmap with the min-size dimension as
			// its side.
			arc.left = (max - min_size) / 2f;
			arc.right = arc.left + min_size;
			arc.top = (max - min_size) / 2f;
			arc.bottom = arc.top + min_size;

			final float angle = minute / 60f * 360f;
			paint.setColor(minute_color);

			// The sweep starts at 270 degrees, the top of the circle, and runs clockwise as a pie
			// slice. At minute 0 the zero angle becomes 360, so a full disc is drawn instead of
			// nothing.
			canvas.drawArc(arc, 270f, angle == 0 ? 360f : angle, true, paint);

			// The minute color's alpha is dropped for the body tint, so the body is drawn fully
			// opaque even when the color resource is translucent.
			int red = Color.red(minute_color);
			int green = Color.green(minute_color);
			int blue = Color.blue(minute_color);

			// opaque copy of minute color
			int opaque_color = Color.argb(255, red, green, blue);
			Drawable mins_body_shadow = res
					.getDrawable(R.drawable.mix_gecko_mins_body_shadow);
			Drawable mins_body = res
					.getDrawable(R.drawable.mix_gecko_mins_body);

			final int m_w = mins_body.getIntrinsicWidth();
			final int m_h = mins_body.getIntrinsicHeight();

			mins_body.clearColorFilter();
			// SRC_IN keeps the body's own alpha shape and fills it entirely with the tint color.
			mins_body.setColorFilter(opaque_color, Mode.SRC_IN);

			int left = (max - m_w) / 2;
			int right = left + m_w;
			int top = (max - m_h) / 2;
			int bottom = top + m_h;

			// The shadow, body and eye share one rotation by the minute angle. The shadow is drawn
			// first so the body covers it.
			canvas.save();
			canvas.rotate(angle, max / 2, max / 2);
			mins_body_shadow.setBounds(left, top, right, bottom);
			mins_body_shadow.draw(canvas);

			mins_body.setBounds(left, top, right, bottom);
			mins_body.draw(canvas);

			Drawable mins_eye = res.getDrawable(R.drawable.mix_gecko_mins_eye);
			mins_eye.clearColorFilter();

			// The eye is tinted with an opaque version of the hour color, set apart from the
			// minute-colored body.
			red = Color.red(hour_color);
			green = Color.green(hour_color);
			blue = Color.blue(hour_color);

			// opaque copy of hour color
			opaque_color = Color.argb(255, red, green, blue);
			mins_eye.setColorFilter(opaque_color, Mode.SRC_IN);
			mins_eye.setBounds(left, top, right, bottom);
			mins_eye.draw(canvas);
			canvas.restore();

			// hour
			arc = new RectF();

			float hour_size = res.getDimension(R.dimen.mix_gecko_hour_size);
			arc.left = (max - hour_size) / 2f;
			arc.right = arc.left + hour_size;
			arc.top = (max - hour_size) / 2f;
			arc.bottom = arc.top + hour_size;

			// The color choice above used the 24-hour value; from here the hour sector and hand
			// use a 12-hour value. For example, 14.6 becomes 2.6, giving an angle of 78 degrees,
			// while 12.0 stays 12 and maps to a full 360.
			if (hour > 12) {
				hour -= 12f;
			}

			final float hour_angle = hour / 12f * 360f;
			paint.setColor(hour_color);
			// As with the minutes, a zero angle is drawn as a full disc rather than skipped.
			canvas.drawArc(arc, 270f, hour_angle == 0 ? 360f : hour_angle, true,
					paint);

			// The background is drawn after both sectors and the minute body, so it covers them
			// wherever it is opaque.
			gecko.setBounds(0, 0, max, max);
			gecko.draw(canvas);

			// hour hand
			canvas.save();
			canvas.rotate(hour_angle, max / 2, max / 2);
			Drawable hour_hand = res.getDrawable(R.drawable.mix_gecko_hour);
			final int hour_w = hour_hand.getIntrinsicWidth();
			final int hour_h = hour_hand.getIntrinsicHeight();

			left = (max - hour_w) / 2;
			right = left + hour_w;
			top = (max - hour_h) / 2;
			bottom = top + hour_h;
			hour_hand.setBounds(left, top, right, bottom);
			hour_hand.draw(canvas);
			canvas.restore();

			// The dial reuses the hour hand's bounds and is drawn without rotation, after the
			// restore.
			Drawable dial = res.getDrawable(R.drawable.mix_gecko_dial);
			dial.setBounds(left, top, right, bottom);
			dial.draw(canvas);

			// This font comes from a fixed asset path; the font path setting has no effect on this
			// layout.
			Typeface face = Typeface.createFromAsset(context.getAssets(),
					Shared.FontPath.MIX_GECKO);
			paint.setTypeface(face);
			paint.setTextAlign(Align.CENTER);
			String bat = battery + "%";
			float battery_size = res.getDimension(R.dimen.mix_gecko_battery);
			float location_size = res.getDimension(R.dimen.mix_gecko_location);

			paint.setTextSize(battery_size);
			paint.getTextBounds(bat, 0, bat.length(), r);
			final int ba_h = r.height();

			paint.setTextSize(location_size);
			paint.getTextBounds(content.location, 0, content.location.length(),
					r);
			final int lo_h = r.height();
			final int lo_w = r.width();

			// battery
			float battery_top = res
					.getDimension(R.dimen.mix_gecko_battery_top);
			float battery_bottom = res
					.getDimension(R.dimen.mix_gecko_battery_bottom);

			float pad = res.getDimension(R.dimen.mix_gecko_battery_pad);

			float x = max / 2;
			float y;

			// The battery line and the location line below it are centred as one block between
			// battery_top and battery_bottom. With top 100, bottom 160, battery height 10,
			// location height 12 and pad 4, the battery baseline is (260 - 12 + 10 - 4) / 2 = 127.
			y = (battery_top + battery_bottom - lo_h + ba_h - pad) / 2f;

			paint.setColor(res.getColor(R.color.mix_gecko_battery));
			paint.setTextSize(battery_size);
			canvas.drawText(bat, x, y, paint);

			// location
			y += lo_h + pad;

			float location_max = res
					.getDimension(R.dimen.mix_gecko_location_length);

			// The location is split only when it is wider than the location-length dimension; its
			// height for the centring above was taken before any split.
			if (location_max < lo_w) {
				content.location = Util.getSplitString(content.location, lo_w,
						location_max);
			}

			paint.setColor(res.getColor(R.color.mix_gecko_location));

			paint.setTextSize(location_size);

			canvas.drawText(content.location, x, y, paint);

			float date_top = battery_bottom;
			float date_bottom = res.getDimension(R.dimen.mix_gecko_date_bottom);

			float day_size = res.getDimension(R.dimen.mix_gecko_day);
			float date_size = res.getDimension(R.dimen.mix_gecko_date);
			float month_size = res.getDimension(R.dimen.mix_gecko_month);

			String month_string = Util.getShortMonthString(context, month);
			String date_string;
			if (date > 9) {
				date_string = date + "";
			} else {
				date_string = "0" + date;
			}
			String day_string = Util.getDayString(context, day, -1);

			paint.setTextSize(date_size);
			paint.getTextBounds(date_string, 0, 2, r);
			final int dt_w = r.width();
			final int dt_h = r.height();

			paint.setTextSize(day_size);
			paint.getTextBounds(day_string, 0, day_string.length(), r);
			final int dd_h = r.height();

			paint.setTextSize(month_size);
			paint.getTextBounds(month_string, 0, month_string.length(), r);
			final int dm_w = r.width();

			pad = res.getDimension(R.dimen.mix_gecko_date_pad);
			// The date band starts at battery_bottom. This y is the baseline of the day line, the
			// bottom of a block made of the date row, a pad and the day, centred between date_top
			// and date_bottom.
			y = (date_top + date_bottom + dt_h + dd_h + pad) / 2f;

			paint.setTextSize(day_size);
			paint.setColor(res.getColor(R.color.mix_gecko_day));
			canvas.drawText(day_string, x, y, paint);

			// The month and date are centred together as one row: the total width is month plus
			// pad plus date, and x starts at half of the space left over.
			x = (max - dt_w - dm_w - pad) / 2f;
			y -= dd_h + pad;

			paint.setTextSize(month_size);

			paint.setTextAlign(Align.LEFT);

			canvas.drawText(month_string, x, y, paint);

			x += dm_w + pad;
			paint.setTextSize(date_size);
			canvas.drawText(date_string, x, y, paint);

			y = date_bottom;

			float weather_top = y;
			float weather_bottom = res
					.getDimension(R.dimen.mix_gecko_weawther_bottom);

			float temp_size = res.getDimension(R.dimen.mix_gecko_temp);
			float low_high_size = res.getDimension(R.dimen.mix_gecko_low_high);
			float text_size = res.getDimension(R.dimen.mix_gecko_text);

			pad = res.getDimension(R.dimen.mix_gecko_weawther_pad);

			paint.setTextSize(temp_size);
			paint.getTextBounds(content.temp, 0, content.temp.length(), r);
			final int temp_w = r.width();
			final int temp_h = r.height();

			paint.setTextSize(low_high_size);
			// Low and high are measured joined by a dot; the length passed equals the full length
			// of that joined string.
			paint.getTextBounds(
					content.lowTemp + "." + content.highTemp,
					0,
					content.lowTemp.length() + content.highTemp.length() + 1, r);
			final int low_high_w = r.width();

			paint.setTextSize(text_size);
			paint.getTextBounds(content.weatherInfo, 0,
					content.weatherInfo.length(), r);
			final int note_h = r.height();

			// As in the date band, this baseline belongs to the bottom line, the note. The
			// temperature row is placed one note height plus a pad above it, so both rows are
			// centred between the weather boundaries.
			y = (weather_bottom + weather_top + temp_h + note_h + pad) / 2f;
			x = max / 2;

			// weather info
			paint.setTextAlign(Align.CENTER);
			paint.setTextSize(text_size);
			paint.setColor(res.getColor(R.color.mix_gecko_weather));
			canvas.drawText(content.weatherInfo, x, y, paint);

			y -= note_h + pad;

			// The temperature and low/high are centred as one row, using their measured widths
			// plus one pad.
			x = (max - temp_w - low_high_w - pad) / 2f;

			// Temperature
			paint.setTextAlign(Align.LEFT);
			paint.setTextSize(temp_size);
			paint.setColor(res.getColor(R.color.mix_gecko_temp));
			canvas.drawText(content.temp, x, y, paint);

			x += temp_w + pad;

			// low - high
			paint.setColor(res.getColor(R.color.mix_gecko_low_high));
			paint.setTextSize(low_high_size);
			canvas.drawText(content.lowTemp + "." + content.highTemp, x, y,
					paint);

			float icon_top = weather_bottom;
			float icon_bottom = res
					.getDimension(R.dimen.mix_gecko_icon_bottom);
			float icon_size = res.getDimension(R.dimen.mix_gecko_icon);

			final float icon_height = icon_size
					/ content.icon.getIntrinsicWidth()
					* content.icon.getIntrinsicHeight();

			// The icon keeps its aspect ratio and is centred vertically between weather_bottom and
			// icon_bottom, and horizontally in the bitmap.
			bottom = Math.round((icon_bottom + icon_top + icon_height) / 2f);
			top = Math.round(bottom - icon_height);
			left = Math.round((max - icon_size) / 2f);
			right = Math.round(left + icon_size);

			// Clearing the filter makes the icon draw in its own colors in this layout, unlike the
			// tinted icon in the birds and gender layouts.
			content.icon.clearColorFilter();
			content.icon.setBounds(left, top, right, bottom);
			content.icon.draw(canvas);

		} else if (Shared.ClockId.MIX_GENDER == mClockId) {
			ClockContent content = Util.getClockContent(context, getPlace(),
					true);
			// dual_gender
			int width = Math.round(res.getDimension(R.dimen.mix_gender_width));
			int height = Math
					.round(res.getDimension(R.dimen.mix_gender_height));
			// pad is an int, and every position below adds it to move content inside the padded
			// bitmap.
			int pad = Math.round(res.getDimension(R.dimen.clock_padding));

			bmp = Bitmap.createBitmap(width + 2 * pad, height + 2 * pad,
					Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);

			Typeface face = Typeface.createFromAsset(context.getAssets(),
					Shared.FontPath.MIX_GENDER);
			paint.setTypeface(face);

			Drawable wallpaper = res.getDrawable(getDialBackgroundId());

			if (mIsMainClock) {
				int bg_h = wallpaper.getIntrinsicHeight();
				int bg_w = wallpaper.getIntrinsicWidth();

				// The background is centred vertically and aligned to the right edge of the inner
				// area.
				int top = (height - bg_h) / 2 + pad;
				int bottom = top + bg_h;
				int right = width + pad;
				int left = right - bg_w;

				wallpaper.setBounds(left, top, right, bottom);
				wallpaper.draw(canvas);

				// The dial's centre is at height / 2 + pad on both axes, so the dial is a circle
				// as wide as the inner height at the left edge.
				float x = height / 2f + pad;
				float y = height / 2f + pad;

				paint.setColor(Color.BLACK);
				canvas.drawCircle(x, y, height / 2, paint);

				paint.setColor(res.getColor(R.color.mix_gender_pink));
				float circle_size = res
						.getDimension(R.dimen.mix_gender_circle_2);

				// left equals top and right equals bottom because the dial's centre has the same x
				// and y.
				top = Math.round((height - circle_size) / 2f) + pad;
				bottom = Math.round((height + circle_size) / 2f) + pad;
				left = top;
				right = bottom;

				float angle = minute / 60f * 360f;

				// Unlike the gecko layout, the sweep is passed as it is, so at minute 0 no pink
				// sector appears.
				canvas.drawArc(new RectF(left, top, right, bottom), 270f,
						angle, true, paint);

				paint.setColor(Color.BLACK);
				circle_size = res.getDimension(R.dimen.mix_gender_circle_3);

				// A smaller black disc over the centre hides the middle of the sector, leaving a
				// pink ring.
				canvas.drawCircle(x, y, circle_size / 2f, paint);

				canvas.save();
				canvas.rotate(angle, x, y);

				wallpaper = res
						.getDrawable(R.drawable.dual_gender_1_minute);

				int w = wallpaper.getIntrinsicWidth();
				int h = wallpaper.getIntrinsicHeight();

				// The minute hand is centred in the dial at its natural size.
				top = Math.round((height - h) / 2) + pad;
				bottom = top + h;

				left = Math.round((height - w) / 2) + pad;
				right = left + w;

				wallpaper.setBounds(left, top, right, bottom);
				wallpaper.draw(canvas);
				canvas.restore();

				canvas.save();
				angle = hour / 12f * 360f;

				canvas.rotate(angle, x, y);
				// hour
				wallpaper = res
						.getDrawable(R.drawable.dual_gender_1_hour);

				// The hour hand reuses the minute hand's bounds, so both images are assumed to
				// share the same size and pivot.
				wallpaper.setBounds(left, top, right, bottom);
				wallpaper.draw(canvas);
				canvas.restore();

				float first_y = res
						.getDimension(R.dimen.mix_gender_first_y)
						+ pad;

				float location_left = res
						.getDimension(R.dimen.mix_gender_location_left) + pad;
				float pad_y = res.getDimension(R.dimen.mix_gender_pad);

				float location_size = res
						.getDimension(R.dimen.mix_gender_location);

				float weather_size = res.getDimension(R.dimen.mix_gender_text);

				paint.setTextAlign(Align.LEFT);
				paint.setTextSize(location_size);
				paint.getTextBounds(content.location, 0,
						content.location.length(), r);

				float max_location = res
						.getDimension(R.dimen.mix_gender_location_length);
				if (r.width() > max_location) {
					content.location = Util.getSplitString(content.location,
							r.width(), max_location);
				}

				paint.setTextSize(weather_size);
				paint.getTextBounds(content.weatherInfo, 0,
						content.weatherInfo.length(), r);

				// max weather length
				float max_weather = res
						.getDimension(R.dimen.mix_gender_weather_length);

				final int weather_h = r.height();
				final int weather_w = r.width();
				float height_fix = 0;
				float weather_x = 0;
				float weather_y = 0;
				float weather_left;

				// When the note must wrap, the location moves up by half a note line plus half a
				// pad (height_fix). The same amount is added back further down, so the whole block
				// stays centred on the dimension's first_y.
				if (max_weather < r.width()) {
					// this means we have to split to lines
					height_fix = (weather_h + pad_y) / 2f;
					first_y -= height_fix;

					paint.setTextSize(location_size);

					canvas.drawText(content.location, location_left, first_y,
							paint);

					// first_y advances by a note line even though the note is drawn later.
					// weather_x and weather_y record where an unwrapped note will go.
					first_y += weather_h + pad_y;
					weather_left = res.getDimension(R.dimen.mix_gender_weather_left)
							+ pad;
					weather_x = weather_left;
					weather_y = first_y;
				} else {
					paint.setTextSize(location_size);
					canvas.drawText(content.location, location_left, first_y,
							paint);
					first_y += weather_h + pad_y;
					weather_left = res.getDimension(R.dimen.mix_gender_weather_left)
							+ pad;
					weather_x = weather_left;
					weather_y = first_y;
				}

				paint.setTextSize(res
						.getDimension(R.dimen.mix_gender_temp));

				paint.getTextBounds(content.temp, 0, content.temp.length(), r);
				final int temp_h = r.height();

				// The temperature row drops by its own height plus three pads, and by height_fix
				// when the note wrapped.
				first_y += temp_h + 3 * pad_y + height_fix;

				float temp_left = res.getDimension(R.dimen.mix_gender_temp_left)
						+ pad;

				canvas.drawText(content.temp, temp_left, first_y, paint);

				// The low/high column starts after the temperature's measured width plus one pad,
				// since r still holds the temperature bounds here.
				temp_left += r.width() + pad_y;
				paint.setTextSize(res
						.getDimension(R.dimen.mix_gender_low_high));

				paint.getTextBounds(content.highTemp, 0,
						content.highTemp.length(), r);
				// high
				canvas.drawText(content.highTemp, temp_left, first_y, paint);

				// low is stacked above high, raised by the high's measured height plus half a pad.
				canvas.drawText(content.lowTemp, temp_left, first_y - pad_y
						/ 2f - r.height(), paint);

				float icon_width = res
						.getDimension(R.dimen.mix_gender_icon);

				float icon_height = icon_width
						/ content.icon.getIntrinsicWidth()
						* content.icon.getIntrinsicHeight();
				bottom = Math.round(first_y);
				top = Math.round(bottom - icon_height);
				// The white-tinted icon sits right of the low/high column, after high's width plus
				// three pads, and its bottom rests on the temperature baseline.
				left = Math.round(temp_left + r.width() + 3 * pad_y);
				right = Math.round(left + icon_width);

				content.icon.setBounds(left, top, right, bottom);
				content.icon.clearColorFilter();
				content.icon.setColorFilter(Color.WHITE, Mode.SRC_IN);
				content.icon.draw(canvas);

				// A positive height_fix marks the wrapped case. Both parts of the note are then
				// drawn below the temperature row, starting at the low/high column. Otherwise the
				// single line goes to the position saved earlier.
				if (height_fix > 0) {
					paint.setTextSize(weather_size);
					int pos = Util.getSplitPosition(content.weatherInfo,
							weather_w, max_weather);

					canvas.drawText(content.weatherInfo.substring(0, pos),
							temp_left, first_y, paint);

					first_y += weather_h + pad_y;
					canvas.drawText(
							content.weatherInfo.substring(pos + 1,
									content.weatherInfo.length()),
							temp_left, first_y, paint);
				} else {
					paint.setTextSize(weather_size);
					canvas.drawText(content.weatherInfo, weather_x, weather_y,
							paint);
				}

				paint.setTextSize(res
						.getDimension(R.dimen.mix_gender_month));

				// Calendar months are zero based
				String month_str = month + 1 > 9 ? (month + 1 + "") : ("0" + (month + 1));
				// The month gets a trailing slash; a MONTH of 2 becomes "03/".
				month_str = month_str + "/";
				paint.getTextBounds(month_str, 0, month_str.length(), r);

				first_y += r.height() + 2 * pad_y;
				float month_left = res.getDimension(R.dimen.mix_gender_month_left)
						+ pad;

				canvas.drawText(month_str, month_left, first_y, paint);

				// month_left and day_left end up at the right ends of the month and day texts. The
				// date is drawn at the larger of the two, so it clears whichever text is wider.
				month_left += r.width();

				String day_str = Util.getShortDayString(context, day);

				paint.setTextSize(res
						.getDimension(R.dimen.mix_gender_day));
				paint.getTextBounds(day_str, 0, day_str.length(), r);
				float day_left = res.getDimension(R.dimen.mix_gender_day_left)
						+ pad;

				first_y += r.height() + pad_y;
				paint.getTextBounds(day_str, 0, day_str.length(), r);
				canvas.drawText(day_str, day_left, first_y, paint);
				day_left += r.width();

				String date_str = date > 9 ? (date + "") : ("0" + date);

				paint.setTextSize(res
						.getDimension(R.dimen.mix_gender_date));
				canvas.drawText(date_str,
						Math.max(month_left, day_left),
						first_y, paint);

				float battery_left = res.getDimension(R.dimen.mix_gender_battery_left)
						+ pad;
				String battery_str = battery + "%";

				paint.setTextSize(res
						.getDimension(R.dimen.mix_gender_battery));
				paint.getTextBounds(battery_str, 0, battery_str.length(), r);

				first_y += r.height() + pad_y;
				canvas.drawText(battery_str, battery_left, first_y, paint);
			} else {
				int bg_h = wallpaper.getIntrinsicHeight();
				int bg_w = wallpaper.getIntrinsicWidth();

				int top = (height - bg_h) / 2 + pad;
				int bottom = top + bg_h;
				int left = pad;
				int right = bg_w + pad;

				wallpaper.setBounds(left, top, right, bottom);
				wallpaper.draw(canvas);

				// The dial's centre sits half the inner height in from the right edge of the inner
				// area.
				float x = width - height / 2f + pad;
				float y = height / 2f + pad;

				paint.setColor(Color.BLACK);
				canvas.drawCircle(x, y, height / 2, paint);

				paint.setColor(res.getColor(R.color.mix_gender_blue));
				float circle_size = res
						.getDimension(R.dimen.mix_gender_circle_2);
				top = Math.round((height - circle_size) / 2f) + pad;
				bottom = Math.round((height + circle_size) / 2f) + pad;
				// The sector's square is centred on the dial's x, so its bounds are derived from x
				// rather than from height as in the main branch.
				right = Math.round(circle_size / 2f + x);
				left = Math.round(right - circle_size);

				float angle = minute / 60f * 360f;
				canvas.drawArc(new RectF(left, top, right, bottom), 270f,
						angle, true, paint);

				paint.setColor(Color.BLACK);
				circle_size = res.getDimension(R.dimen.mix_gender_circle_3);

				canvas.drawCircle(x, y, circle_size / 2f, paint);

				canvas.save();
				canvas.rotate(angle, x, y);

				wallpaper = res
						.getDrawable(R.drawable.dual_gender_2_minute);

				int w = wallpaper.getIntrinsicWidth();
				int h = wallpaper.getIntrinsicHeight();

				top = Math.round((height - h) / 2) + pad;
				bottom = top + h;

				left = Math.round(x - w / 2);

				right = left + w;

				wallpaper.setBounds(left, top, right, bottom);
				wallpaper.draw(canvas);
				canvas.restore();

				canvas.save();
				angle = hour / 12f * 360f;

				canvas.rotate(angle, x, y);
				// hour
				wallpaper = res
						.getDrawable(R.drawable.dual_gender_2_hour);

				wallpaper.setBounds(left, top, right, bottom);
				wallpaper.draw(canvas);
				canvas.restore();

				float first_y = res
						.getDimension(R.dimen.mix_gender_first_y_2)
						+ pad;

				float location_right = res
						.getDimension(R.dimen.mix_gender_location_right) + pad;
				float pad_y = res.getDimension(R.dimen.mix_gender_pad);

				float location_size = res
						.getDimension(R.dimen.mix_gender_location);

				float weather_size = res.getDimension(R.dimen.mix_gender_text);

				// Right alignment makes every x below a right edge, the mirror of the left edges
				// used by the main clock.
				paint.setTextAlign(Align.RIGHT);

				paint.setTextSize(location_size);
				paint.getTextBounds(content.location, 0,
						content.location.length(), r);

				float max_location = res
						.getDimension(R.dimen.mix_gender_location_length);
				if (r.width() > max_location) {
					content.location = Util.getSplitString(content.location,
							r.width(), max_location);
				}

				paint.setTextSize(weather_size);
				paint.getTextBounds(content.weatherInfo, 0,
						content.weatherInfo.length(), r);

				// max weather length
				float max_weather = res
						.getDimension(R.dimen.mix_gender_weather_length);

				final int weather_h = r.height();
				final int weather_w = r.width();
				float height_fix = 0;
				float weather_x = 0;
				float weather_y = 0;
				float weather_right;

				if (max_weather < r.width()) {
					// this means we have to split to lines
					height_fix = (weather_h + pad_y) / 2f;
					first_y -= height_fix;

					paint.setTextSize(location_size);

					canvas.drawText(content.location, location_right, first_y,
							paint);

					first_y += weather_h + pad_y;
					weather_right = res.getDimension(R.dimen.mix_gender_weather_right)
							+ pad;
					weather_x = weather_right;
					weather_y = first_y;
				} else {
					paint.setTextSize(location_size);
					canvas.drawText(content.location, location_right, first_y,
							paint);
					first_y += weather_h + pad_y;
					weather_right = res.getDimension(R.dimen.mix_gender_weather_right)
							+ pad;
					weather_x = weather_right;
					weather_y = first_y;
				}

				float temp_size = res
						.getDimension(R.dimen.mix_gender_temp);
				paint.setTextSize(temp_size);

				paint.getTextBounds(content.temp, 0, content.temp.length(), r);
				final int temp_h = r.height();

				first_y += temp_h + 3 * pad_y + height_fix;

				float temp_right = res.getDimension(R.dimen.mix_gender_temp_right)
						+ pad;

				paint.setTextSize(res
						.getDimension(R.dimen.mix_gender_low_high));

				paint.getTextBounds(content.highTemp, 0,
						content.highTemp.length(), r);
				int high_w = r.width();

				paint.getTextBounds(content.lowTemp, 0,
						content.lowTemp.length(), r);
				int low_w = r.width();

				// high
				canvas.drawText(content.highTemp, temp_right, first_y, paint);

				// low is raised by the low's own measured height, which r holds at this point,
				// plus half a pad.
				canvas.drawText(content.lowTemp, temp_right, first_y - pad_y
						/ 2f - r.height(), paint);

				paint.setTextSize(temp_size);

				// The temperature goes left of the low/high column, shifted by the wider of high
				// and low plus one pad.
				temp_right -= Math.max(high_w, low_w) + pad_y;
				canvas.drawText(content.temp, temp_right, first_y, paint);

				// The temperature is measured again so the icon can be placed one pad to the left
				// of the temperature's left edge.
				paint.getTextBounds(content.temp, 0, content.temp.length(), r);

				float icon_width = res
						.getDimension(R.dimen.mix_gender_icon);

				float icon_height = icon_width
						/ content.icon.getIntrinsicWidth()
						* content.icon.getIntrinsicHeight();
				bottom = Math.round(first_y);
				top = Math.round(bottom - icon_height);
				right = Math.round(temp_right - pad_y - r.width());
				left = Math.round(right - icon_width);

				content.icon.setBounds(left, top, right, bottom);
				content.icon.clearColorFilter();
				content.icon.setColorFilter(Color.WHITE, Mode.SRC_IN);
				content.icon.draw(canvas);

				// When the note is wrapped, both parts are right-aligned at the shifted
				// temp_right, below the temperature row.
				if (height_fix > 0) {
					paint.setTextSize(weather_size);
					int pos = Util.getSplitPosition(content.weatherInfo,
							weather_w, max_weather);
					canvas.drawText(content.weatherInfo.substring(0, pos),
							temp_right, first_y, paint);

					first_y += weather_h + pad_y;
					canvas.drawText(
							content.weatherInfo.substring(pos + 1,
									content.weatherInfo.length()),
							temp_right, first_y, paint);
				} else {
					paint.setTextSize(weather_size);
					canvas.drawText(content.weatherInfo, weather_x, weather_y,
							paint);
				}

				String date_str = date > 9 ? (date + "") : ("0" + date);

				paint.setTextSize(res
						.getDimension(R.dimen.mix_gender_date));

				paint.getTextBounds(date_str, 0, date_str.length(), r);
				// The date row drops by the date height plus four pads. The day is placed left of
				// the date by the date's width plus a pad.
				first_y += r.height() + 4 * pad_y;
				float date_right = res.getDimension(R.dimen.mix_gender_date_right)
						+ pad;
				canvas.drawText(date_str, date_right, first_y, paint);

				date_right -= r.width() + pad_y;

				String day_str = Util.getShortDayString(context, day);

				paint.setTextSize(res
						.getDimension(R.dimen.mix_gender_day));
				paint.getTextBounds(day_str, 0, day_str.length(), r);

				canvas.drawText(day_str, date_right, first_y, paint);

				// Calendar months are zero based
				String month_str = month + 1 > 9 ? (month + 1 + "") : ("0" + (month + 1));
				month_str = month_str + "/";

				paint.setTextSize(res
						.getDimension(R.dimen.mix_gender_month));

				// The month goes above the day, raised by the day's measured height plus one pad,
				// with the same right edge as the day.
				canvas.drawText(month_str, date_right, first_y - pad_y
						- r.height(), paint);
			}
		} else if (Shared.ClockId.MIX_SIMPLE == mClockId) {
			ClockContent content = Util.getClockContent(context, getPlace(),
					false);
			// dual_simple
			Drawable clock = res.getDrawable(R.drawable.dual_simple_bg);
			int width = clock.getIntrinsicWidth();
			int height = clock.getIntrinsicHeight();

			bmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			clock.setBounds(0, 0, width, height);
			clock.draw(canvas);

			float left_pad = res.getDimension(R.dimen.dual_simple_left_pad);
			float top_pad = res.getDimension(R.dimen.dual_simple_top_pad);
			float bottom_pad = res.getDimension(R.dimen.dual_simple_bottom_pad);
			float clock_right = res
					.getDimension(R.dimen.dual_simple_clock_right);

			int top = Math.round(top_pad);
			int bottom = Math.round(height - bottom_pad);
			int left = Math.round(left_pad);
			int right = Math.round(clock_right);

			// The rotation centre is the middle of the clock box, computed with integer division.
			float x = (left + right) / 2;
			float y = (top + bottom) / 2;

			// draw clock background
			clock = res.getDrawable(R.drawable.dual_simple_clock);
			clock.setBounds(left, top, right, bottom);
			clock.draw(canvas);
			// minute
			canvas.save();
			canvas.rotate(minute / 60f * 360f, x, y);
			clock = res.getDrawable(R.drawable.dual_simple_blue_hand_minute);
			clock.clearColorFilter();
			// Secondary clocks tint the hand yellow with SRC_IN. Clearing the filter first makes
			// the main clock draw the hand in the drawable's own colors.
			if (!mIsMainClock) {
				clock.setColorFilter(
						res.getColor(R.color.dual_simple_yellow_min_hand),
						PorterDuff.Mode.SRC_IN);
			}
			clock.setBounds(left, top, right, bottom);
			clock.draw(canvas);
			canvas.restore();

			// hour
			canvas.save();
			canvas.rotate(hour / 12f * 360f, x, y);
			clock = res.getDrawable(R.drawable.dual_simple_blue_hand_hour);

			clock.clearColorFilter();
			if (!mIsMainClock) {
				clock.setColorFilter(
						res.getColor(R.color.dual_simple_yellow_hour_hand),
						PorterDuff.Mode.SRC_IN);
			}

			clock.setBounds(left, top, right, bottom);
			clock.draw(canvas);
			canvas.restore();

			String day_string = Util.getDayString(context, day, -1)
					.toUpperCase();
			paint.setTextSize(getDaySize());
			// The day height is measured on the fixed word "WEDNESDAY", so the vertical layout
			// does not shift with the day name.
			paint.getTextBounds("WEDNESDAY", 0, 9, r);
			final int dd_h = r.height();

			String month_string = Util.getShortMonthString(context, month)
					.toUpperCase();
			String date_string;
			if (date > 9) {
				date_string = date + "";
			} else {
				date_string = "0" + date;
			}

			paint.setTextSize(getDateSize());
			paint.getTextBounds("00", 0, 2, r);
			final int date_h = r.height();
			final int date_w = r.width();

			String battery_string = battery + "%";

			float icon_width = res.getDimension(R.dimen.dual_simple_icon);
			float icon_height = icon_width
					/ content.icon.getIntrinsicWidth()
					* content.icon.getIntrinsicHeight();
			float pad = res.getDimension(R.dimen.dual_simple_pad);

			paint.setTextSize(getTemperatureSize());
			paint.getTextBounds(content.temp + ",", 0,
					content.temp.length() + 1, r);
			final int temp_h = r.height();
			final int temp_w = r.width();

			paint.setTextSize(getLowHighSize());

			paint.getTextBounds(
					content.lowTemp + "/" + content.highTemp,
					0,
					content.lowTemp.length() + content.highTemp.length() + 1, r);
			final int low_high_w = r.width();

			paint.setTextSize(getLocationSize());

			paint.getTextBounds(content.location, 0, content.location.length(),
					r);
			final int lo_h = r.height();
			final int lo_w = r.width();

			// Centres the temperature row in the region from clock_right to width - left_pad. With
			// width 400, left_pad 20, clock_right 180, temp_w 40, low_high_w 50 and pad 8, left_x
			// is (400 - 20 + 180 - 40 - 50 - 4) / 2 = 233.
			float left_x = (width - left_pad + clock_right - temp_w
					- low_high_w - pad / 2f) / 2f;
			// Centres the date row, day, temperature row, icon and location plus two pads
			// vertically. The location baseline later mirrors top_y from the bottom edge.
			float top_y = (height - date_h - dd_h - temp_h - icon_height - lo_h - 2 * pad) / 2f;

			x = left_x;
			y = top_y + date_h;

			// date
			paint.setTextAlign(Align.LEFT);
			paint.setColor(getDateColor());
			paint.setTextSize(getDateSize());
			canvas.drawText(date_string, x, y, paint);

			// month
			x += date_w + 2 * pad;
			paint.setTextSize(getDaySize());
			paint.setColor(getDayColor());
			canvas.drawText(month_string, x, y, paint);

			// battery
			if (mIsMainClock) {
				paint.setTextSize(getBatterySize());
				paint.setColor(getBatteryColor());
				canvas.drawText(battery_string, x, y - dd_h - pad, paint);

				paint.setTextSize(getDaySize());
				paint.setColor(getDayColor());
			}

			x = left_x;
			y += dd_h + pad;

			// day
			canvas.drawText(day_string, x, y, paint);
			y += temp_h + pad;
			// Temperature
			paint.setTextSize(getTemperatureSize());
			paint.setColor(getTemperatureColor());
			canvas.drawText(content.temp + ",", x, y, paint);

			// low/high
			paint.setTextSize(getLowHighSize());
			paint.setColor(getLowHighColor());
			canvas.drawText(content.lowTemp + "/" + content.highTemp, x
					+ temp_w + pad / 2f, y, paint);

			// icon
			left = Math.round(left_x);
			right = Math.round(left + icon_width);
			top = Math.round(y);
			bottom = Math.round(top + icon_height);
			content.icon.setBounds(left, top, right, bottom);
			content.icon.draw(canvas);

			// note
			paint.setTextSize(getNoteSize());
			paint.setColor(getNoteColor());
			paint.getTextBounds(content.weatherInfo, 0,
					content.weatherInfo.length(), r);

			float max = res
					.getDimension(R.dimen.dual_simple_weather_length);

			// The note is drawn left-aligned from the icon's right edge and centred vertically on
			// the icon box. When wrapped, y is the second line's baseline, so the two lines
			// together are centred on the box.
			if (max < r.width()) {
				// draw two lines
				y = (top + bottom + 2 * r.height() + pad / 2f) / 2f;
				int pos = Util.getSplitPosition(content.weatherInfo,
						r.width(), max);
				String first = content.weatherInfo.substring(0, pos);
				String second = content.weatherInfo.substring(pos + 1,
						content.weatherInfo.length());
				x = right;
				canvas.drawText(second, x, y, paint);
				canvas.drawText(first, x, y - r.height() - pad / 2f, paint);
			} else {
				y = (top + bottom + r.height()) / 2;
				x = right;
				canvas.drawText(content.weatherInfo, x, y, paint);
			}

			// location
			x = left;
			// The location baseline mirrors top_y from the bottom of the bitmap, at the icon's
			// left edge.
			y = height - top_y;
			paint.setTextSize(getLocationSize());
			paint.setColor(getLocationColor());
			max = res.getDimension(R.dimen.dual_simple_location_length);
			if (lo_w > max) {
				content.location = Util.getSplitString(content.location, lo_w,
						max);
			}
			canvas.drawText(content.location, x, y, paint);
		} else if (Shared.ClockId.MIX_TURTLE_SNAIL == mClockId) {
			ClockContent content = Util.getClockContent(context, getPlace(),
					false);
			// turtle_snail
			Drawable wallpaper = res.getDrawable(getDialBackgroundId());

			int length = wallpaper.getIntrinsicHeight();

			bmp = Bitmap.createBitmap(length, length, Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);

			wallpaper.setBounds(0, 0, length, length);
			wallpaper.draw(canvas);

			canvas.save();
			canvas.rotate(hour / 12f * 360f, length / 2f, length / 2f);
			wallpaper = res.getDrawable(getHourHandId());

			int top = (length - wallpaper.getIntrinsicHeight()) / 2;
			int bottom = top + wallpaper.getIntrinsicHeight();
			int left = (length - wallpaper.getIntrinsicWidth()) / 2;
			int right = left + wallpaper.getIntrinsicWidth();

			wallpaper.setBounds(left, top, right, bottom);
			wallpaper.draw(canvas);
			canvas.restore();

			canvas.save();
			canvas.rotate(minute / 60f * 360f, length / 2f, length / 2f);
			// minute
			wallpaper = res.getDrawable(getMinuteHandId());

			top = (length - wallpaper.getIntrinsicHeight()) / 2;
			bottom = top + wallpaper.getIntrinsicHeight();

			left = (length - wallpaper.getIntrinsicWidth()) / 2;
			right = left + wallpaper.getIntrinsicWidth();

			wallpaper.setBounds(left, top, right, bottom);
			wallpaper.draw(canvas);
			canvas.restore();

			// font
			if (!TextUtils.isEmpty(getFontPath())) {
				Typeface face = Typeface.createFromAsset(context.getAssets(),
						getFontPath());
				paint.setTypeface(face);
			}
			String day_string = Util.getDayString(context, day, -1)
					.toUpperCase();

			paint.setTextSize(getDaySize());
			paint.getTextBounds(day_string, 0, day_string.length(), r);
			final int day_h = r.height();

			// The local month is made one-based before formatting, so the string reads "dd/mm";
			// the 5th of March gives "05/03".
			month++;
			String date_string = (date > 9 ? date : "0" + date) + "/"
					+ (month > 9 ? month : "0" + month);

			paint.setTextSize(getDateSize());

			paint.getTextBounds(date_string, 0, date_string.length(), r);
			final int date_h = r.height();

			String battery_string = battery + "%";

			paint.setTextSize(getBatterySize());
			paint.getTextBounds(battery_string, 0, battery_string.length(), r);
			final int battery_h = r.height();

			paint.setTextSize(getNoteSize());

			paint.getTextBounds(content.weatherInfo, 0,
					content.weatherInfo.length(), r);
			final int weather_h = r.height();

			paint.setTextSize(getLocationSize());

			paint.getTextBounds(content.location, 0, content.location.length(),
					r);
			final int lo_h = r.height();

			// truncate long location
			float max_length = res
					.getDimension(R.dimen.mix_turtle_snail_location_length);

			if (max_length < r.width()) {
				// Truncation uses the average character width. A 200-pixel, 25-character location
				// gives 8 pixels per character, so a 120-pixel limit keeps 15 characters plus "...".
				float each_char_length = r.width() / (float) content.location.length();
				int pos = (int) (max_length / each_char_length);

				content.location = content.location.substring(0, pos) + "...";
			}

			float icon_size = res
					.getDimension(R.dimen.mix_turtle_snail_icon);

			float icon_height = icon_size / content.icon.getIntrinsicWidth()
					* content.icon.getIntrinsicHeight();

			float pad_y = res.getDimension(R.dimen.mix_turtle_snail_pad);

			// top_y centres the icon, note, location, day, date and battery heights plus three
			// pads vertically in the square.
			float top_y = (length - icon_height - weather_h - lo_h - day_h - date_h
					- battery_h - 3 * pad_y) / 2f;
			float x = length / 2;
			float y;

			// An empty low temperature is taken to mean there is no weather data, and two
			// localized lines are drawn in place of the icon block.
			if (TextUtils.isEmpty(content.lowTemp)) {
				// no weather data
				y = top_y + (icon_height - 3 * pad_y + weather_h) / 2f;

				paint.setTextSize(getNoteSize());
				paint.setColor(getNoteColor());

				paint.setTextAlign(Align.CENTER);
				canvas.drawText(res.getString(R.string.no_avai), x, y, paint);

				y += weather_h + pad_y;
				canvas.drawText(res.getString(R.string.weather_data), x, y,
						paint);
			} else {
				// icon
				float icon_top = top_y;
				float icon_bottom = icon_top + icon_height;
				float icon_left = (length - icon_size) / 2f;
				float icon_right = icon_left + icon_size;
				content.icon.setBounds(Math.round(icon_left), Math.round(icon_top),
						Math.round(icon_right), Math.round(icon_bottom));
				content.icon.draw(canvas);
				// temperature
				paint.setTextAlign(Align.RIGHT);
				paint.setTextSize(getTemperatureSize());

				paint.setColor(getTemperatureColor());
				paint.getTextBounds("0", 0, 1, r);

				// The temperature is right-aligned to end at the icon's left edge and centred
				// vertically on the icon using the height of "0".
				float temp_y = (icon_top + icon_bottom + r.height()) / 2f;

				canvas.drawText(content.temp, icon_left, temp_y, paint);

				// low/high
				paint.setTextAlign(Align.LEFT);

				paint.setTextSize(getLowHighSize());

				paint.setColor(getLowHighColor());

				paint.getTextBounds(content.lowTemp, 0, content.lowTemp.length(),
						r);

				// low sits with its baseline just above the icon's vertical centre and high one
				// low height plus half a pad below, both starting at the icon's right edge.
				temp_y = (icon_top + icon_bottom - pad_y / 2f) / 2f;

				canvas.drawText(content.lowTemp, icon_right, temp_y, paint);
				temp_y += pad_y / 2f + r.height();
				canvas.drawText(content.highTemp, icon_right, temp_y, paint);

				// weather info below the icon
				temp_y = weather_h + icon_bottom - pad_y;

				paint.setTextSize(getNoteSize());

				paint.setTextAlign(Align.CENTER);

				paint.setColor(getNoteColor());
				canvas.drawText(content.weatherInfo, x, temp_y, paint);
			}

			// The location baseline depends only on the measured heights, so it lands in the same
			// place whether or not weather data was present.
			y = top_y + icon_height + weather_h + lo_h - pad_y / 2f;
			paint.setTextAlign(Align.CENTER);
			paint.setTextSize(getLocationSize());
			paint.setColor(getLocationColor());

			canvas.drawText(content.location, x, y, paint);

			y += date_h + pad_y;
			paint.setTextSize(getDateSize());
			paint.setColor(getDateColor());
			canvas.drawText(date_string, x, y, paint);

			y += day_h + pad_y;
			paint.setTextSize(getDaySize());
			paint.setColor(getDayColor());
			canvas.drawText(day_string, x, y, paint);

			y += battery_h + pad_y;
			paint.setTextSize(getBatterySize());
			paint.setColor(getBatteryColor());
			canvas.drawText(battery_string, x, y, paint);
		}

		return bmp;
	}
}

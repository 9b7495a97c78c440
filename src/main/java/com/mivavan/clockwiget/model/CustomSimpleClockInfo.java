/*
 * Holds a clock widget's colors and its time and date sub-settings, and moves them through a
 * Parcel in one fixed field order that writeToParcel and the Parcel constructor must share. It
 * also makes a deep-looking but shallow copy in clone. genClock reads the current calendar fields
 * for the configured zone and builds zero-padded time and date strings plus an optional zone name.
 * It measures them with a Paint and draws them onto a new Bitmap, using either a square circle
 * layout or a full-width stacked layout chosen by mClockId.
 */
package com.mivavan.clockwiget.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.storage.PreferenceCache;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.utils.Util;

import java.util.Calendar;

public class CustomSimpleClockInfo extends ClockInfo {

	/**
	 * genClock reads both of these without a null check, so they must hold instances before it
	 * runs; the constructors install default ones.
	 */
	protected TimeInfo mTimeInfo;
	protected DateInfo mDateInfo;
	/**
	 * These plain int colors go straight to Paint.setColor and, for the background, to a color
	 * filter in genClock; they travel in the parcel and are copied by clone.
	 */
	private int mTimeColor;
	private int mDateColor;
	private int mTimeZoneColor;
	private int mBackgroundColor;

	public CustomSimpleClockInfo() {
		mTimeInfo = new TimeInfo();
		mDateInfo = new DateInfo();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(getAppWidgetId());
		parcel.writeString(getFontPath());
		parcel.writeInt(getClockId());
		parcel.writeInt(getTimeColor());
		parcel.writeInt(getDateColor());
		parcel.writeInt(getTimeZoneColor());
		parcel.writeInt(getBackgroundColor());

		// Time zone presence flag: 1 means an id, a display name and an offset follow, and 0 means
		// nothing follows.
		if (getTimeZone() != null) {
			parcel.writeInt(1);
			parcel.writeString(getTimeZone().getId());
			parcel.writeString(getTimeZone().getDisplayName());
			parcel.writeFloat(getTimeZone().getOffset());
		} else {
			parcel.writeInt(0);
		}

		// This flag is the opposite of the time zone one: 1 means absent with no fields after it,
		// and 0 means five date fields follow.
		if (mDateInfo == null) {
			parcel.writeInt(1);
		} else {
			parcel.writeInt(0);

			parcel.writeInt(getDateInfo().getDateColor());
			parcel.writeFloat(getDateInfo().getDateSize());
			parcel.writeInt(getDateInfo().getDateShadowColor());
			parcel.writeString(getDateInfo().getFormat());
			parcel.writeInt(getDateInfo().isText() ? 1 : 0);
		}

		// Same convention as the date block: 0 comes before four time fields, and 1 stands alone.
		if (mTimeInfo == null) {
			parcel.writeInt(1);
		} else {
			parcel.writeInt(0);
			parcel.writeInt(getTimeInfo().getTextColor());
			parcel.writeInt(getTimeInfo().getTextShadowColorResId());
			parcel.writeFloat(getTimeInfo().getTextSize());
			parcel.writeString(getTimeInfo().getTimeFormat());
		}
		// These trailing fields come after the optional blocks, so where the reader finds them
		// depends on the flags it read earlier.
		parcel.writeInt(getPrototypeId());
		parcel.writeInt(isProVersion() ? 1 : 0);
		parcel.writeFloat(getSizeFactor());
		parcel.writeString(getPackageName());
		parcel.writeString(getActivityName());
	}

	/**
	 * With default TimeInfo and DateInfo created first, a block flagged absent leaves these
	 * defaults in place instead of null.
	 */
	protected CustomSimpleClockInfo(Parcel parcel) {
		mTimeInfo = new TimeInfo();
		mDateInfo = new DateInfo();

		setAppWidgetId(parcel.readInt());
		setFontPath(parcel.readString());
		setClockId(parcel.readInt());
		setTimeColor(parcel.readInt());
		setDateColor(parcel.readInt());
		setTimeZoneColor(parcel.readInt());
		setBackgroundColor(parcel.readInt());

		if (parcel.readInt() == 1) {
			// Java evaluates arguments left to right, so the id, display name and offset are read
			// in the order writeToParcel wrote them.
			setTimeZone(new UTimeZone(parcel.readString(), parcel.readString(), parcel.readFloat()));
		}

		if (parcel.readInt() == 0) {
			// The fields are read into locals first because DateInfo's constructor takes the size
			// before the color, which is not the parcel order.
			int dateColor = parcel.readInt();
			float dateSize = parcel.readFloat();
			int dateShadowColor = parcel.readInt();
			String format = parcel.readString();
			setDateInfo(new DateInfo(dateSize, dateColor, dateShadowColor, format));
			// The text flag is not a constructor argument, so it is set on the DateInfo just
			// installed.
			getDateInfo().setTextEnabled(parcel.readInt() == 1);
		}

		if (parcel.readInt() == 0) {
			int textColor = parcel.readInt();
			int textShadowColorResId = parcel.readInt();
			float textSize = parcel.readFloat();
			String timeFormat = parcel.readString();

			setTimeInfo(new TimeInfo(textColor, textShadowColorResId, textSize, timeFormat));
		}

		setPrototypeId(parcel.readInt());
		setProVersion(parcel.readInt() == 1);
		setSizeFactor(parcel.readFloat());
		setPackageName(parcel.readString());
		setActivityName(parcel.readString());
	}

	/**
	 * Android finds this static field by name when unparceling, and it hands each Parcel to the
	 * protected constructor.
	 */
	public static Parcelable.Creator<CustomSimpleClockInfo> CREATOR = new Parcelable.Creator<CustomSimpleClockInfo>() {
		@Override
		public CustomSimpleClockInfo[] newArray(int size) {
			return new CustomSimpleClockInfo[size];
		}

		@Override
		public CustomSimpleClockInfo createFromParcel(Parcel source) {
			return new CustomSimpleClockInfo(source);
		}
	};

	@Override
	public ClockInfo clone() {
		CustomSimpleClockInfo clockInfo = new CustomSimpleClockInfo();
		clockInfo.mAppWidgetId = this.mAppWidgetId;
		clockInfo.mClockId = this.mClockId;
		clockInfo.mFontPath = this.mFontPath;
		clockInfo.mPlace = this.mPlace;
		clockInfo.mTimeZone = this.mTimeZone;

		clockInfo.setDateInfo(this.mDateInfo);
		clockInfo.setTimeInfo(this.mTimeInfo);
		clockInfo.mPrototypeId = this.mPrototypeId;
		clockInfo.mIsPro = this.mIsPro;
		clockInfo.mIsChanged = this.mIsChanged;
		clockInfo.setSizeFactor(mSizeFactor);
		clockInfo.setPackageName(mPackageName);
		clockInfo.setActivityName(mActivityName);
		clockInfo.setBackgroundColor(mBackgroundColor);

		clockInfo.setTimeColor(mTimeColor);
		clockInfo.setDateColor(mDateColor);
		clockInfo.setTimeZoneColor(mTimeZoneColor);
		return clockInfo;
	}

	public void setDateInfo(DateInfo dateInfo) {
		mDateInfo = dateInfo;
	}

	public DateInfo getDateInfo() {
		return mDateInfo;
	}

	public void setTimeInfo(TimeInfo timeInfo) {
		mTimeInfo = timeInfo;
	}

	public TimeInfo getTimeInfo() {
		return mTimeInfo;
	}

	public void setTimeColor(int color) {
		mTimeColor = color;
	}

	public int getTimeColor() {
		return mTimeColor;
	}

	public void setDateColor(int color) {
		mDateColor = color;
	}

	public int getDateColor() {
		return mDateColor;
	}

	public void setTimeZoneColor(int color) {
		mTimeZoneColor = color;
	}

	public int getTimeZoneColor() {
		return mTimeZoneColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}
	
	@Override
	public Bitmap genClock(Context context, boolean onUpdate) {
		// Calendar.MONTH is zero-based, which is why numeric dates print month + 1; DAY_OF_WEEK
		// and MONTH go unchanged to the Util name lookups.
		Calendar clockCalendar = getClockCalendar(mTimeZone);
		int minute = clockCalendar.get(Calendar.MINUTE);
		int hour = clockCalendar.get(Calendar.HOUR_OF_DAY);
		int day = clockCalendar.get(Calendar.DAY_OF_WEEK);
		int date = clockCalendar.get(Calendar.DAY_OF_MONTH);
		int month = clockCalendar.get(Calendar.MONTH);
		int year = clockCalendar.get(Calendar.YEAR);

		// When this preference turns the zone off, both layouts skip the zone text even if a zone
		// is set.
		boolean showTimezone = !PreferenceCache.getInstance(context).isTimezoneTurnOff();
		
		Bitmap bitmap = null;
		Resources resources = context.getResources();
		if (Shared.ClockId.SIMPLE_NEXUS_CIRCLE == mClockId) {
			// The square side is the larger intrinsic dimension, so the whole drawable fits inside
			// the bitmap.
			Drawable bg = resources.getDrawable(R.drawable.nexus_circle);
			int w = bg.getIntrinsicWidth();
			int h = bg.getIntrinsicHeight();
			int size = Math.max(w, h);
			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			bg.setBounds(0, 0, size, size);
			
			// SRC_IN keeps the drawable's alpha and replaces its color, so the circle shape is
			// tinted with the background color.
			bg.setColorFilter(getBackgroundColor(), PorterDuff.Mode.SRC_IN);
			bg.draw(canvas);

			String hourIndicator = resources.getString(R.string.h).toUpperCase();
			String minuteIndicator = resources.getString(R.string.m).toUpperCase();
			
			String dateStr;
			// Text dates join the Util day and month names with a zero-padded day. Numeric dates
			// pad the day and month to two digits: day 5 and month index 2 give 05/03/ then the
			// year under DMY, and 03/05/ then the year otherwise.
			if (getDateInfo().isText())
				dateStr = new StringBuilder().append(Util.getShortDayString(context, day)).append(", ")
						.append(Util.getShortMonthString(context, month)).append(" ")
						.append(date > 9 ? date : "0"+date).toString()
						.toUpperCase();
			else {
				if (getDateInfo().getFormat().equals(Shared.DateFormat.DMY)) {
					dateStr = new StringBuilder().append(date > 9 ? date : "0"+date).append("/")
							.append(month + 1 > 9 ? (month + 1) : "0"+(month + 1)).append("/")
							.append(year).toString();
				}
				else {
					dateStr = new StringBuilder().append(month + 1 > 9 ? (month + 1) : "0"+(month + 1)).append("/")
							.append(date > 9 ? date : "0"+date).append("/")
							.append(year).toString();
				}
					
			}
			String ampm = "";
			// Hours 12 to 23 are PM. Hours above 12 are reduced, so 13 shows as "01" PM, 12 stays
			// "12" PM and 0 shows as "12" AM.
			if (Shared.TimeFormat._12H.equals(getTimeInfo().getTimeFormat())) {
				if (hour > 11) {
					ampm = resources.getString(R.string.pm);
				} else {
					ampm = resources.getString(R.string.am);
				}
				
				if (hour > 12) {
					hour = hour - 12;
				} else if (hour == 0) {
					hour = 12;
				}
			}

			// Both parts are padded to two digits, so minute 7 becomes "07" and hour 9 becomes
			// "09".
			String timeH = hour > 9 ? "" + hour : "0" + hour;
			String timeM = minute > 9 ? "" + minute : "0" + minute;
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/AndroidClockMono-Bold.ttf");
			Typeface tfThin = Typeface.createFromAsset(context.getAssets(), "fonts/AndroidClockMono-Thin.ttf");
			Typeface tfHeavy = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaCdHv.ttf");
			paint.setTypeface(tfBold);

			Rect bounds = new Rect();
			float indicatorTextSize = resources.getDimension(R.dimen.simple_nexus_circle_indic);
			paint.setTextSize(indicatorTextSize);
			// Only the first character of the hour indicator is measured. That width stands for both
			// the hour and the minute indicator.
			paint.getTextBounds(hourIndicator, 0, 1, bounds);
			int indicatorW = bounds.width();
			int indicatorH = bounds.height();

			// The hour's width and height come from the heavy face and the minute's width from the
			// thin face, at the same size; bounds keeps the minute measurement until the date is
			// measured.
			float timeTextSize = resources.getDimension(R.dimen.simple_nexus_circle_time);
			paint.setTypeface(tfHeavy);
			paint.setTextSize(timeTextSize);
			paint.getTextBounds(timeH, 0, timeH.length(), bounds);
			int timeHH = bounds.height();
			int timeHW = bounds.width();
			paint.setTypeface(tfThin);
			paint.getTextBounds(timeM, 0, timeM.length(), bounds);
			int timeMW = bounds.width();

			float pad = resources.getDimension(R.dimen.simple_nexus_circle_pad);

			// y is the shared time baseline: adding the minute text height to size and halving
			// roughly centers those digits in the square. x centers a row as wide as both numbers,
			// two indicator widths and two fifths of pad.
			float y = (size + bounds.height()) / 2f;
			float x = (size - timeHW - timeMW - indicatorW * 2 - pad * 2 / 5) / 2f;

			// draw hour
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(getTimeColor());

			paint.setTypeface(tfBold);
			// The hour is drawn in the bold face at the time size still set on paint.
			canvas.drawText(timeH, x, y, paint);
			paint.setTextSize(indicatorTextSize);
			paint.setTypeface(tfHeavy);
			// The indicator baseline is indicatorH below y - timeHH, the top of the hour digits,
			// so the small letters line up with the top of the numbers; H sits one pad after the
			// hour.
			canvas.drawText(hourIndicator, x + timeHW + pad, indicatorH + y - timeHH, paint);

			// indicator M
			canvas.drawText(minuteIndicator, x + timeHW + timeMW + indicatorW + pad * 2, indicatorH + y - timeHH, paint);
			
			if (!TextUtils.isEmpty(ampm)) {
				float ampmTextSize = resources.getDimension(R.dimen.simple_nexus_circle_ap);
				paint.setTextSize(ampmTextSize);
				// AM/PM shares the M indicator's x but uses the time baseline, which places it
				// under M.
				canvas.drawText(ampm.toUpperCase(), x + timeHW + timeMW + indicatorW + pad * 2, y, paint);
			}
			
			// minute
			paint.setTextSize(timeTextSize);
			paint.setTypeface(tfThin);	
			// The minute starts after the hour width, one pad and one indicator width, which puts
			// it right after the H indicator.
			canvas.drawText(timeM, x + timeHW + pad + indicatorW, y, paint);

			// date
			paint.setTextSize(resources.getDimension(R.dimen.simple_nexus_circle_date));
			paint.setTypeface(tfHeavy);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.getTextBounds(dateStr, 0, dateStr.length(), bounds);
			paint.setColor(getDateColor());
			// The date is centered on size / 2 (integer division), with its baseline one pad plus
			// its own height below the time baseline.
			canvas.drawText(dateStr, size / 2, y + pad + bounds.height(), paint);

			// time zone
			if (getTimeZone() != null && !TextUtils.isEmpty(getTimeZone().getDisplayName()) && showTimezone) {
				paint.setColor(getTimeZoneColor());
				String timezoneStr = getTimeZone().getDisplayName();
				// The zone is measured and drawn in the heavy face at the date size, which paint
				// still holds.
				paint.getTextBounds(timezoneStr, 0, timezoneStr.length(), bounds);
				float tzLength = resources.getDimension(R.dimen.simple_nexus_circle_tz_length);
				// break tz if length > max length
				if (tzLength < bounds.width()) {
					// The character at the split position is dropped from both halves; the first
					// half goes on the upper line and the remainder below it.
					int splitPosition = Util.getSplitPosition(timezoneStr, bounds.width(), tzLength);
					canvas.drawText(timezoneStr.substring(splitPosition + 1, timezoneStr.length()), size / 2, y - timeHH - pad, paint);
					canvas.drawText(timezoneStr.substring(0, splitPosition), size / 2,
							y - pad / 2f - bounds.height() - timeHH - pad, paint);
				}
				else {
					// A zone that fits goes on one line, with its baseline one pad above the top
					// of the hour digits.
					canvas.drawText(getTimeZone().getDisplayName(), size / 2, y - timeHH - pad, paint);
				}
			}
		}
		else if (Shared.ClockId.SIMPLE_NEXUS_NORMAL == mClockId) {
			String dateStr;
			if (getDateInfo().isText())
				dateStr = new StringBuilder().append(Util.getShortDayString(context, day)).append(", ")
						.append(Util.getShortMonthString(context, month)).append(" ")
						.append(date > 9 ? date : "0"+date).toString()
						.toUpperCase();
			else {
				if (getDateInfo().getFormat().equals(Shared.DateFormat.DMY)) {
					dateStr = new StringBuilder().append(date > 9 ? date : "0"+date).append("/")
							.append(month + 1 > 9 ? (month + 1) : "0"+(month + 1)).append("/")
							.append(year).toString();
				}
				else {
					dateStr = new StringBuilder().append(month + 1 > 9 ? (month + 1) : "0"+(month + 1)).append("/")
							.append(date > 9 ? date : "0"+date).append("/")
							.append(year).toString();
				}
					
			}
			
			String ampm = "";
			if (Shared.TimeFormat._12H.equals(getTimeInfo().getTimeFormat())) {
				if (hour > 11) {
					ampm = resources.getString(R.string.pm).toUpperCase();
				} else {
					ampm = resources.getString(R.string.am).toUpperCase();
				}
				
				if (hour > 12) {
					hour = hour - 12;
				} else if (hour == 0) {
					hour = 12;
				}
			}

			// In 12-hour mode the hour is already between 1 and 12 here; both parts are padded to
			// two digits.
			String timeH = hour > 9 ? "" + hour : "0" + hour;
			// Here the minute string carries the colon, so timeMW includes its width.
			String timeM = ":"+(minute > 9 ? "" + minute : "0" + minute);
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/AndroidClockMono-Bold.ttf");
			Typeface tfThin = Typeface.createFromAsset(context.getAssets(), "fonts/AndroidClockMono-Thin.ttf");
			Typeface tfHeavy = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaCdHv.ttf");

			Rect bounds = new Rect();
			float timeTextSize = resources.getDimension(R.dimen.simple_nexus_normal_time);
			paint.setTypeface(tfBold);
			paint.setTextSize(timeTextSize);
			paint.getTextBounds(timeH, 0, timeH.length(), bounds);
			int timeHH = bounds.height();
			int timeHW = bounds.width();
			paint.setTypeface(tfThin);
			paint.getTextBounds(timeM, 0, timeM.length(), bounds);
			int timeMW = bounds.width();
			
			float dateTextSize = resources.getDimension(R.dimen.simple_nexus_normal_date);
			paint.setTypeface(tfHeavy);
			paint.setTextSize(dateTextSize);
			paint.getTextBounds(dateStr, 0, dateStr.length(), bounds);
			int dateH = bounds.height();
			
			// With the time zone hidden or empty, timezoneH stays 0, which selects the two-row
			// layout below.
			String timezoneStr = "";
			int timezoneSplitPosition = 0;
			int timezoneH = 0;
			float timezoneTextSize = resources.getDimension(R.dimen.simple_nexus_normal_tz);
			if (getTimeZone() != null && !TextUtils.isEmpty(getTimeZone().getDisplayName()) && showTimezone) {
				timezoneStr = getTimeZone().getDisplayName();
				paint.setTextSize(timezoneTextSize);
				paint.getTextBounds(timezoneStr, 0, timezoneStr.length(), bounds);
				timezoneH = bounds.height();
				int timezoneW =bounds.width();
				float timezoneLength = resources.getDimension(R.dimen.simple_nexus_normal_tz_length);

				// break tz if length > max length
				if (timezoneW > timezoneLength) {
					// A split position of 0 cannot be told apart from no split, so the layouts
					// below then use the one-line zone form.
					timezoneSplitPosition = Util.getSplitPosition(timezoneStr, timezoneW, timezoneLength);
				}
			}
			
			float pad = resources.getDimension(R.dimen.simple_nexus_normal_pad);
			// Adding a third of pad to the hour width puts a gap before the colon and also shifts
			// the centered row, since timeHW feeds both x and the minute's x.
			timeHW += Math.round(pad/3f);
			// The width is fixed at the widget's maximum; only the height depends on the measured
			// text.
			int width = Math.round(resources.getDimension(R.dimen.widget_max_width));
			
			int height = 0;
			
			// Height stacks the rows with one pad above each and one below the last. With no time
			// zone it is timeHH + dateH + 3*pad. A one-line zone adds timezoneH + pad, and a
			// split zone adds a second timezoneH.
			if (timezoneSplitPosition == 0 && timezoneH == 0)
				height = Math.round(timeHH+dateH+3*pad);
			else if (timezoneSplitPosition == 0 && timezoneH != 0)
				height = Math.round(timeHH+timezoneH+dateH+4*pad);
			else
				height = Math.round(timeHH+timezoneH*2+dateH+5*pad);
			
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			float y = 0;
			float x = 0;
			
			if (timezoneSplitPosition == 0 && timezoneH == 0) {
				// time
				x = (width-timeHW-timeMW)/2;
				y += pad+timeHH;
				paint.setColor(getTimeColor());
				paint.setTextSize(timeTextSize);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTypeface(tfBold);
				canvas.drawText(timeH, x, y, paint);
				paint.setTypeface(tfThin);
				canvas.drawText(timeM, x+timeHW, y, paint);
				if (!TextUtils.isEmpty(ampm)) {
					paint.setTextSize(resources.getDimension(R.dimen.simple_nexus_normal_ap));
					paint.getTextBounds(ampm, 0, ampm.length(), bounds);
					// AM/PM is smaller, and its baseline of pad plus its own height puts its top
					// at pad, level with the top of the time row; for example pad 10 and height 12
					// give a baseline of 22.
					canvas.drawText(ampm, x+timeHW+timeMW+pad/2f, pad+bounds.height(), paint);
				}
				// date
				x = width/2;
				y += dateH +pad;
				paint.setTextSize(dateTextSize);
				paint.setColor(getDateColor());
				paint.setTypeface(tfHeavy);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(dateStr, x, y, paint);
				
			}
			// normal timezone
			else if (timezoneSplitPosition == 0 && timezoneH != 0) {
				// The one-line zone is centered on the top row, and every later row moves down by
				// timezoneH + pad.
				x = width/2;
				y += pad+timezoneH;
				paint.setTextSize(timezoneTextSize);
				paint.setTypeface(tfHeavy);
				paint.setColor(getTimeZoneColor());
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(timezoneStr, x, y, paint);
				
				x = (width-timeHW-timeMW)/2;
				y += timeHH+pad;
				paint.setColor(getTimeColor());
				paint.setTextSize(timeTextSize);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTypeface(tfBold);
				canvas.drawText(timeH, x, y, paint);
				paint.setTypeface(tfThin);
				canvas.drawText(timeM, x+timeHW, y, paint);
				if (!TextUtils.isEmpty(ampm)) {
					paint.setTextSize(resources.getDimension(R.dimen.simple_nexus_normal_ap));
					paint.getTextBounds(ampm, 0, ampm.length(), bounds);
					// timezoneH + 2*pad is the top of the time row in this layout, so AM/PM again
					// starts level with the digits.
					canvas.drawText(ampm, x+timeHW+timeMW+pad/2f, timezoneH+2*pad+bounds.height(), paint);
				}
				// date
				x = width/2;
				y += dateH +pad;
				paint.setTextSize(dateTextSize);
				paint.setColor(getDateColor());
				paint.setTypeface(tfHeavy);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(dateStr, x, y, paint);
			}
			// long timezone
			else {
				// The first part of the split zone goes on top, and the rest, without the
				// character at the split, goes on the next line pad/2 plus one zone height lower.
				x = width/2;
				y += pad+timezoneH;
				paint.setTextSize(timezoneTextSize);
				paint.setTypeface(tfHeavy);
				paint.setColor(getTimeZoneColor());
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(timezoneStr.substring(0, timezoneSplitPosition), x, y, paint);
				y += pad/2f+timezoneH;
				canvas.drawText(timezoneStr.substring(timezoneSplitPosition+1, timezoneStr.length()), x, y, paint);
				
				x = (width-timeHW-timeMW)/2;
				y += timeHH+pad;
				paint.setColor(getTimeColor());
				paint.setTextSize(timeTextSize);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTypeface(tfBold);
				canvas.drawText(timeH, x, y, paint);
				paint.setTypeface(tfThin);
				canvas.drawText(timeM, x+timeHW, y, paint);
				if (!TextUtils.isEmpty(ampm)) {
					paint.setTextSize(resources.getDimension(R.dimen.simple_nexus_normal_ap));
					paint.getTextBounds(ampm, 0, ampm.length(), bounds);
					// Here the AM/PM top is placed two zone heights plus three pads down, below
					// both zone lines.
					canvas.drawText(ampm, x+timeHW+timeMW+pad/2f, timezoneH*2+3*pad+bounds.height(), paint);
				}
				// date
				x = width/2;
				y += dateH +pad;
				paint.setTextSize(dateTextSize);
				paint.setColor(getDateColor());
				paint.setTypeface(tfHeavy);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(dateStr, x, y, paint);
			}
			
		}
			
		// bitmap is still null when mClockId matches neither layout.
		return bitmap;
	}
}

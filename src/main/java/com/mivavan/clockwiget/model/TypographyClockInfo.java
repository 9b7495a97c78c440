/*
 * Holds the settings of a typography-style clock widget and renders it to a bitmap. Seven MoreInfo
 * entries carry the text color, shadow and size of each text element. copy and clone give the new
 * object its own MoreInfo entries, while clone shares the place and prototype references.
 * writeToParcel and the Parcel constructor must keep one field order: ids and font path, a flagged
 * place with three flagged admin levels, seven color/shadow/size triples, then prototype id, pro
 * flag, size factor, package and activity names. genClock reads the clock's calendar, may refresh
 * the stored battery level, and draws one of two fixed layouts chosen by mClockId, returning null
 * for any other id.
 */
package com.mivavan.clockwiget.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.storage.DataHelper;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.utils.Util;

import java.util.Calendar;

/**
 * CREATOR rebuilds instances through the protected Parcel constructor, which reads values back in
 * the exact order writeToParcel writes them.
 */
public class TypographyClockInfo extends ClockInfo implements
		Parcelable {

	/**
	 * Every element starts with its own default MoreInfo, so the getters return non-null values
	 * unless a setter is passed null.
	 */
	private MoreInfo mTimeInfo = new MoreInfo();
	private MoreInfo mAPInfo = new MoreInfo();
	private MoreInfo mDayInfo = new MoreInfo();
	private MoreInfo mDateInfo = new MoreInfo();
	private MoreInfo mMonthInfo = new MoreInfo();
	private MoreInfo mYearInfo = new MoreInfo();
	private MoreInfo mTimeZoneInfo = new MoreInfo();
	
	public TypographyClockInfo() {
	}
	
	/**
	 * After super.copy handles the base fields, each MoreInfo is replaced with the clone() of o's
	 * entry, so this object does not share o's MoreInfo references.
	 */
	public void copy(TypographyClockInfo o) {
		super.copy(o);
		setDateInfo(o.getDateInfo().clone());
		setMonthInfo(o.getMonthInfo().clone());
		setDayInfo(o.getDayInfo().clone());
		setYearInfo(o.getYearInfo().clone());
		setTimeInfo(o.getTimeInfo().clone());
		setAPInfo(o.getAPInfo().clone());
		setTimeZoneInfo(o.getTimeZoneInfo().clone());
	}
	
	public MoreInfo getTimeInfo() {
		return mTimeInfo;
	}

	/**
	 * Setters store the given reference as is, with no copy; a caller that keeps editing the
	 * object will change this clock too.
	 */
	public void setTimeInfo(MoreInfo timeInfo) {
		this.mTimeInfo = timeInfo;
	}

	public MoreInfo getAPInfo() {
		return mAPInfo;
	}

	public void setAPInfo(MoreInfo aPInfo) {
		this.mAPInfo = aPInfo;
	}

	public MoreInfo getDayInfo() {
		return mDayInfo;
	}

	public void setDayInfo(MoreInfo dayInfo) {
		this.mDayInfo = dayInfo;
	}

	public MoreInfo getDateInfo() {
		return mDateInfo;
	}

	public void setDateInfo(MoreInfo dateInfo) {
		this.mDateInfo = dateInfo;
	}
	
	public MoreInfo getMonthInfo() {
		return mMonthInfo;
	}

	public void setMonthInfo(MoreInfo monthInfo) {
		this.mMonthInfo = monthInfo;
	}

	public MoreInfo getYearInfo() {
		return mYearInfo;
	}

	public void setYearInfo(MoreInfo yearInfo) {
		this.mYearInfo = yearInfo;
	}
	
	public MoreInfo getTimeZoneInfo() {
		return mTimeZoneInfo;
	}

	public void setTimeZoneInfo(MoreInfo timeZoneInfo) {
		this.mTimeZoneInfo = timeZoneInfo;
	}
	
	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any change to the order or types written here must be mirrored in the Parcel
		// constructor, or every later field is read from the wrong position.
		dest.writeInt(getAppWidgetId());
		dest.writeInt(getClockId());
		dest.writeString(getFontPath());

		// A 1/0 presence flag precedes the place block; the reader treats only 1 as present and
		// then expects exactly these fields.
		if (getPlace() != null) { 
			dest.writeInt(1);
			dest.writeString(getPlace().getCountry());
			dest.writeString(getPlace().getName());
			dest.writeString(getPlace().getWOEID());
			dest.writeFloat(getPlace().getTimeOffset());
			// The centroid is flattened into two floats, x then y, so a set place must also have a
			// non-null centroid here.
			dest.writeFloat(getPlace().getCentroid().x);
			dest.writeFloat(getPlace().getCentroid().y);
			
			// Each admin level gets its own flag, followed by its type and then its name when
			// present.
			if (getPlace().getAdmin1() != null) { 
				dest.writeInt(1);
				dest.writeString(getPlace().getAdmin1().mType);
				dest.writeString(getPlace().getAdmin1().mName);
			} else {
				dest.writeInt(0);
			}
			
			if (getPlace().getAdmin2() != null) { 
				dest.writeInt(1);
				dest.writeString(getPlace().getAdmin2().mType);
				dest.writeString(getPlace().getAdmin2().mName);
			} else {
				dest.writeInt(0);
			}
			
			if (getPlace().getAdmin3() != null) { 
				dest.writeInt(1);
				dest.writeString(getPlace().getAdmin3().mType);
				dest.writeString(getPlace().getAdmin3().mName);
			} else {
				dest.writeInt(0);
			}
			
		} else {
			dest.writeInt(0);
		}
		
		// Only color, shadow and size are written for each of the seven entries; the reader passes
		// 0 for the other two MoreInfo constructor arguments, so other MoreInfo state is not
		// carried across.
		dest.writeInt(getTimeInfo().getTextColor());
		dest.writeInt(getTimeInfo().getTextShadow());
		dest.writeFloat(getTimeInfo().getTextSize());

		dest.writeInt(getAPInfo().getTextColor());
		dest.writeInt(getAPInfo().getTextShadow());
		dest.writeFloat(getAPInfo().getTextSize());

		dest.writeInt(getDayInfo().getTextColor());
		dest.writeInt(getDayInfo().getTextShadow());
		dest.writeFloat(getDayInfo().getTextSize());

		dest.writeInt(getDateInfo().getTextColor());
		dest.writeInt(getDateInfo().getTextShadow());
		dest.writeFloat(getDateInfo().getTextSize());
		
		dest.writeInt(getMonthInfo().getTextColor());
		dest.writeInt(getMonthInfo().getTextShadow());
		dest.writeFloat(getMonthInfo().getTextSize());
		
		dest.writeInt(getYearInfo().getTextColor());
		dest.writeInt(getYearInfo().getTextShadow());
		dest.writeFloat(getYearInfo().getTextSize());
		
		dest.writeInt(getTimeZoneInfo().getTextColor());
		dest.writeInt(getTimeZoneInfo().getTextShadow());
		dest.writeFloat(getTimeZoneInfo().getTextSize());

		dest.writeInt(getPrototypeId());
		// The boolean is encoded as 1 or 0 and decoded with == 1.
		dest.writeInt(isProVersion() ? 1 : 0);
		dest.writeFloat(getSizeFactor());
		dest.writeString(getPackageName());
		dest.writeString(getActivityName());
	}
	
	@Override
	public ClockInfo clone() {
		// Place and prototype are copied by reference, while each MoreInfo is cloned, so style
		// edits on the clone do not reach this object.
		TypographyClockInfo clone = new TypographyClockInfo(); 
		clone.setAppWidgetId(mAppWidgetId);
		clone.setClockId(mClockId);
		clone.setPlace(mPlace);
		clone.setFontPath(mFontPath);
		clone.setAPInfo(mAPInfo.clone());
		clone.setTimeInfo(mTimeInfo.clone());
		clone.setDayInfo(mDayInfo.clone());
		clone.setDateInfo(mDateInfo.clone());
		clone.setMonthInfo(mMonthInfo.clone());
		clone.setYearInfo(mYearInfo.clone());
		clone.setTimeZoneInfo(mTimeZoneInfo.clone());
		clone.setPrototype(mPrototype);
		clone.setPrototypeId(mPrototypeId);
		clone.setProVersion(mIsPro);
		// mIsChanged is assigned directly because no setter is used for it here.
		clone.mIsChanged = mIsChanged;
		clone.setSizeFactor(mSizeFactor);
		clone.setPackageName(mPackageName);
		clone.setActivityName(mActivityName);
		return clone;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Only ids, font path and the AP, time and day text sizes appear; the other four MoreInfo
		// entries are left out.
		sb.append(mAppWidgetId).append(" - ").append(mClockId).append(" - ")
			.append(mFontPath).append(" - ").append(mAPInfo.getTextSize())
			.append(" - ").append(mTimeInfo.getTextSize()).append(" - ")
			.append(mDayInfo.getTextSize());
		return sb.toString();
	}
	
	/**
	 * Android locates this Parcelable factory through the field name CREATOR.
	 */
	public static Creator<TypographyClockInfo> CREATOR = new Creator<TypographyClockInfo>() {

		@Override
		public TypographyClockInfo[] newArray(int size) {
			return new TypographyClockInfo[size];
		}

		@Override
		public TypographyClockInfo createFromParcel(Parcel source) {
			return new TypographyClockInfo(source);
		}
	};

	protected TypographyClockInfo(Parcel in) {
		setAppWidgetId(in.readInt());
		setClockId(in.readInt());
		setFontPath(in.readString());
		
		// A flag other than 1 means no place block follows, and the place is left unset.
		boolean hasLocation = in.readInt() == 1;
		if (hasLocation) {
			Place p = new Place();
			p.setCountry(in.readString());
			p.setName(in.readString());
			p.setWOEID(in.readString());
			p.setTimeOffset(in.readFloat());
			float x = in.readFloat();
			float y = in.readFloat();
			PointF pointf = new PointF(x, y);
			p.setCentroid(pointf);

			boolean hasAdmin1 = in.readInt() == 1;
			if (hasAdmin1) {
				// Java evaluates arguments left to right, so the first readString is the type and
				// the second the name, matching the write order.
				p.setAdmin1(in.readString(), in.readString());
			}

			boolean hasAdmin2 = in.readInt() == 1;
			if (hasAdmin2) {
				p.setAdmin2(in.readString(), in.readString());
			}

			boolean hasAdmin3 = in.readInt() == 1;
			if (hasAdmin3) {
				p.setAdmin3(in.readString(), in.readString());
			}

			setPlace(p);
		}
		
		// each entry: text color, text shadow, text size
		MoreInfo info = new MoreInfo(0, 0, in.readInt(), in.readInt(), in.readFloat());
		// The three reads in the constructor call also run left to right, so they take color,
		// shadow and size in written order.
		setTimeInfo(info);

		info = new MoreInfo(0, 0, in.readInt(), in.readInt(), in.readFloat());
		setAPInfo(info);

		info = new MoreInfo(0, 0, in.readInt(), in.readInt(), in.readFloat());
		setDayInfo(info);

		info = new MoreInfo(0, 0, in.readInt(), in.readInt(), in.readFloat());
		setDateInfo(info);

		info = new MoreInfo(0, 0, in.readInt(), in.readInt(), in.readFloat());
		setMonthInfo(info);

		info = new MoreInfo(0, 0, in.readInt(), in.readInt(), in.readFloat());
		setYearInfo(info);
		
		info = new MoreInfo(0, 0, in.readInt(), in.readInt(), in.readFloat());
		setTimeZoneInfo(info);
		
        // These trailing reads mirror the last five writes of writeToParcel.
        setPrototypeId(in.readInt());
        setProVersion(in.readInt() == 1);
        setSizeFactor(in.readFloat());
        setPackageName(in.readString());
        setActivityName(in.readString());
	}
	
	@Override
	public Bitmap genClock(Context context, boolean isUpdateWidget) {
		// Calendar.MONTH is zero-based and DAY_OF_WEEK runs from Sunday as 1; both are passed to
		// the Util string helpers as read.
		Calendar cal = getClockCalendar(getPlace());
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int day = cal.get(Calendar.DAY_OF_WEEK);
		int date = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		
		DataHelper helper = DataHelper.getInstance(context);
		// The stored battery level is the default; during widget updates it is used without a
		// fresh reading.
		int battery = helper.getBatteryLevel();
		
		if (!isUpdateWidget) {
			// Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky
			// battery intent without subscribing to later changes.
			Intent batteryIntent = context.registerReceiver(null, new IntentFilter(
			        Intent.ACTION_BATTERY_CHANGED));
			int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
			// The check skips missing extras, since the defaults are -1 for level and 1 for scale.
			if (level >= 0 && scale > 0) {
				// Example: level 3 and scale 4 give 3.0 / 4 = 0.75, times 100 = 75, and the cast
				// truncates any fraction.
				int batteryPct = (int)(level * 1.0f / scale * 100);
				// The new level is stored only when it differs, so later widget updates reuse it.
				if (batteryPct != battery) {
					battery = batteryPct;
					helper.insertBatteryLevel(batteryPct);
				}
			}
		}
		
		String power = battery + "%";
		
		Bitmap bmp = null;
		Canvas canvas = null;
		Rect rect = new Rect();
        float px, py;
        int cw, ch;
		// One Paint is reused for every text item, so each step sets the size, color, alignment
		// and shadow it relies on.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setTextAlign(Align.CENTER);
		
		Resources res = context.getResources();

        if (Shared.ClockId.TYPO_NOTE == mClockId) {
        	
    		ClockContent content =  Util.getClockContent(context, getPlace(), true);
    		
           	Drawable background = res.getDrawable(R.drawable.typo_note_bg);
    		
    		// The bitmap is made larger than the note background by a third of the icon size, so
    		// the icon can overlap the background's top-left corner.
    		int oW = background.getIntrinsicWidth();
    		int oH = background.getIntrinsicHeight();

    		// Single-digit dates are zero-padded, so the 5th of a month shows as "05" between the
    		// short day and month names.
    		String dateStr = Util.getShortDayString(context, day) + " " + (date > 9 ? (date + "") : ("0" + date)) + " " + Util.getShortMonthString(context, month);
    		String ap, time;
    		// Hours 12 to 23 are PM and 0 to 11 AM; the shift below changes the hour only after
    		// the marker is chosen.
    		if (hour > 11) {
    			ap = res.getString(R.string.pm);
    		} else {
    			ap = res.getString(R.string.am);
    		}
    		// Hours above 12 are shifted, so 12 stays 12, 0 becomes 12 and 13 becomes "01".
    		if (hour > 12) {
    			hour -= 12;
    		} else if (hour == 0) {
    			hour = 12;
    		}

    		// Example: 19:05 becomes hour 7 and shows "07:05".
    		time= (hour > 9 ? hour + "" : "0" + hour) + ":" + (min > 9 ? min + "" : "0" + min);

    		float iconW = res.getDimension(R.dimen.typo_note_icon);
    		// The icon height keeps its aspect ratio: an intrinsic 64x48 icon at iconW 32 gives
    		// iconH 24.
    		float iconH = iconW / content.icon.getIntrinsicWidth() * content.icon.getIntrinsicHeight();
    		float bgTop = iconH / 3;
    		float bgLeft = iconW / 3;
    		cw = Math.round(oW + bgLeft);
    		ch = Math.round(oH + bgTop);
    		bmp = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
    		canvas = new Canvas(bmp);
    		
    		// The background is inset by bgLeft and bgTop, and the icon is drawn after it at the
    		// origin so it sits on top.
    		background.setBounds(Math.round(bgLeft), Math.round(bgTop), cw, ch);
    		background.draw(canvas);

    		content.icon.setBounds(0, 0, Math.round(iconW), Math.round(iconH));
    		content.icon.draw(canvas);

    		float pd = res.getDimension(R.dimen.typo_note_pad);

    		// Horizontal center of the background area, the midpoint of bgLeft and cw; cy is its
    		// vertical midpoint raised by one pad.
    		px = (cw + bgLeft)/2;
    		float cy = (ch + bgTop)/2 - pd;
    		// py starts at cy and moves down as each line is drawn.
    		py = cy;

    		// The typeface is loaded from assets on every call to genClock.
    		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/tt1018m_.ttf");
    		paint.setTypeface(typeFace);
    		// draw time -- ap -- battery -- date -- location
    		int timeWidth;
    		// time
            paint.setTextSize(res.getDimension(R.dimen.typo_note_time));
            paint.setColor(res.getColor(R.color.typo_note_time));
            paint.getTextBounds(time, 0, time.length(), rect);
            timeWidth = rect.width();
            // Adding the measured height moves the baseline so the time's top lands near cy.
            py += rect.height();
            
            canvas.drawText(time, px, py, paint);
            
            // ap
            paint.setTextSize(res.getDimension(R.dimen.typo_note_ap));
            paint.setTextAlign(Align.LEFT);
            // The AM/PM text starts one pad right of the time's right edge, since the time is
            // centered on px; its bounds are measured afterwards for the battery line.
            canvas.drawText(ap, px + pd + timeWidth/2, py, paint);
            paint.getTextBounds(ap, 0, ap.length(), rect);
			
            // power
            paint.setTextSize(res.getDimension(R.dimen.typo_note_battery));
            paint.setColor(Color.BLACK);
            // The battery text sits above the AM/PM baseline by the AM/PM height plus half a pad,
            // sharing its left edge.
            canvas.drawText(power, px + pd + timeWidth/2, py - pd/2 - rect.height(), paint);
            
            // date
            paint.setTextSize(res.getDimension(R.dimen.typo_note_date));
            paint.setTextAlign(Align.CENTER);
            paint.setColor(res.getColor(R.color.typo_note_date));
            paint.getTextBounds(dateStr, 0, dateStr.length(), rect);
            // The date baseline drops by its own height plus a pad below the time.
            py += rect.height() + pd;
            
            canvas.drawText(dateStr, px, py, paint);
            
            // location
            paint.setTextSize(res.getDimension(R.dimen.typo_note_location));
            paint.getTextBounds(content.location, 0, content.location.length(), rect);
            
            float maxLength = res.getDimension(R.dimen.typo_note_location_length);
            // The width measured before any split is also what decides the split; py still
            // advances by the unsplit height.
            if (maxLength < rect.width()) {
            	content.location = Util.getSplitString(content.location, rect.width(), maxLength);
            }
            
            paint.setColor(Color.BLACK);
            py += rect.height() + pd;
            
            canvas.drawText(content.location, px, py, paint);
            
            // weather and temp
            float weatherSize = res.getDimension(R.dimen.typo_note_weather);
            float tempSize = res.getDimension(R.dimen.typo_note_temp);
            float lowHighSize = res.getDimension(R.dimen.typo_note_low_high);
            paint.setTextSize(tempSize);
            // Temperature and low/high widths are each measured at their own sizes so the combined
            // line can be centered.
            paint.getTextBounds(content.temp, 0, content.temp.length(), rect);
            int tempHeight = rect.height();
            int tempWidth = rect.width();
            paint.setTextSize(lowHighSize);
            String lowHighText = "," + content.lowTemp + "," + content.highTemp;
            paint.getTextBounds(lowHighText, 0, lowHighText.length(), rect);
            int lowHighWidth = rect.width();

           	paint.setTextSize(weatherSize);
			paint.getTextBounds(content.weatherInfo, 0, content.weatherInfo.length(), rect);
			int weatherHeight = rect.height();
			
			maxLength = res.getDimension(R.dimen.typo_note_weather_length);
			if (maxLength < rect.width()) {
				// Worked example: cy 100, bgTop 10, tempHeight 20, weatherHeight 10 and pd 4 give
				// (100 + 10 - 20 - 20 + 8) / 2 + 10 = 49 for the first weather baseline.
				py = (cy + bgTop - tempHeight - 2 * weatherHeight + 2 * pd) / 2 + weatherHeight;
				int p = Util.getSplitPosition(content.weatherInfo, rect.width(), maxLength);
				canvas.drawText(content.weatherInfo.substring(0, p), px, py, paint);
				py += weatherHeight + pd / 2;
				// The second part starts at p + 1, so the character at the split position is not
				// drawn.
				canvas.drawText(content.weatherInfo.substring(p + 1,
						content.weatherInfo.length()), px, py, paint);

				paint.setTextSize(tempSize);
				// Moving px left by half the combined width, then drawing left-aligned, centers
				// temperature plus low/high on the old px.
				px = px - (tempWidth + lowHighWidth) / 2;
				py += tempHeight;
				paint.setTextAlign(Align.LEFT);
				canvas.drawText(content.temp, px, py, paint);
				
				paint.setTextSize(lowHighSize);
				canvas.drawText("," + content.lowTemp + "," + content.highTemp, px + tempWidth, py, paint);
			} else {
				// With one weather line, only one weatherHeight and one pad enter the centering
				// formula.
				py = (cy + bgTop - tempHeight - weatherHeight + pd) / 2 + weatherHeight;
				canvas.drawText(content.weatherInfo, px, py, paint);
				
				paint.setTextSize(tempSize);
				px = px - (tempWidth + lowHighWidth) / 2;
				py += tempHeight;
				paint.setTextAlign(Align.LEFT);
				canvas.drawText(content.temp, px, py, paint);
				
				paint.setTextSize(lowHighSize);
				canvas.drawText("," + content.lowTemp + "," + content.highTemp, px + tempWidth, py, paint);
			}

        } else if (Shared.ClockId.TYPO_TRAIN == mClockId) {
        	// location
        	// time
        	// icon
        	// temp
        	
        	ClockContent content =  Util.getClockContent(context, getPlace(), false);
        	// The bitmap takes the background's intrinsic size, and every position below comes
        	// from fixed dimension resources.
        	Drawable background = res.getDrawable(R.drawable.typo_train);
        	cw = background.getIntrinsicWidth();
        	ch = background.getIntrinsicHeight();
        	
        	bmp = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bmp);
			
			background.setBounds(0, 0, cw, ch);
			background.draw(canvas);
        	
    		String day_text = Util.getShortDayString(context, day);
    		String mon_text = Util.getShortMonthString(context, month);
    		String day_num = date > 9 ? (date + "") : ("0" + date);
    		String min_text = min > 9 ? (min + "") : ("0" + min);
    		// The AM/PM choice and 12-hour shift follow the same rules as the note layout, so 0
    		// shows as "12" AM.
    		String ap = res.getString(R.string.am);
    		if (hour > 11) {
    			ap = res.getString(R.string.pm);
    		}
    		if (hour > 12) {
    			hour -= 12;
    		} else if (hour == 0) {
    			hour = 12;
    		}
    		String hour_text = hour > 9 ? (hour + "") : ("0" + hour);
    		
    		// draw
    		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ERASDEMI.TTF");
    		paint.setTypeface(typeFace);

            // location
        	paint.setTextSize(res.getDimension(R.dimen.typo_train_location));
        	paint.setColor(res.getColor(R.color.typo_train_location));
        	paint.setShadowLayer(1, 1, 1, res.getColor(R.color.typo_train_location_shadow));
        	
        	paint.setTextAlign(Align.RIGHT);
        	px = res.getDimension(R.dimen.typo_train_location_right);
        	py = res.getDimension(R.dimen.typo_train_location_bottom);
        	// The location is measured at the location text size set above, before any split.
        	paint.getTextBounds(content.location, 0, content.location.length(), rect);
        	
        	float maxLength = res.getDimension(R.dimen.typo_train_location_length);
        	if (maxLength < rect.width()) {
        		content.location = Util.getSplitString(content.location, rect.width(), maxLength);
        	}
        	canvas.drawText(content.location, px, py, paint);
        	
        	paint.setTextAlign(Align.LEFT);
        	px = res.getDimension(R.dimen.typo_train_battery_left);
        	// The battery text shares the location baseline but is left-aligned from its own x.
        	canvas.drawText(power, px, py, paint);
        	
        	paint.setTextAlign(Align.RIGHT);
        	
        	paint.setTextSize(res.getDimension(R.dimen.typo_train_time));
        	paint.setColor(res.getColor(R.color.typo_train_time));
        	paint.setShadowLayer(1, 1.5f, 1.5f, res.getColor(R.color.typo_train_time_shadow));
        	
        	py = res.getDimension(R.dimen.typo_train_time_bottom);
        	// The hour is right-aligned and the minutes left-aligned, so each grows away from the
        	// gap between them.
        	px = res.getDimension(R.dimen.typo_train_hour_right);
            canvas.drawText(hour_text, px, py, paint);
            
            paint.setTextAlign(Align.LEFT);
            px = res.getDimension(R.dimen.typo_train_min_left);
            canvas.drawText(min_text, px, py, paint);
        	
        	// ap
        	paint.setTextSize(res.getDimension(R.dimen.typo_train_ap));
        	paint.setTextAlign(Align.RIGHT);
        	paint.setColor(res.getColor(R.color.typo_train_ap));
        	// The AM/PM text is drawn without the shadow set for the time.
        	paint.clearShadowLayer();
        	py = res.getDimension(R.dimen.typo_train_ap_bottom);
        	px = res.getDimension(R.dimen.typo_train_ap_right);
            canvas.drawText(ap, px, py, paint);
            
            paint.setTextAlign(Align.CENTER);
            // day
        	paint.setTextSize(res.getDimension(R.dimen.typo_train_day));
        	paint.setColor(res.getColor(R.color.typo_train_date));
        	paint.setShadowLayer(1, 1.5f, 1.5f, res.getColor(R.color.typo_train_day_shadow));
        	
        	// Day, month and date share one baseline, each centered on its own x.
        	py = res.getDimension(R.dimen.typo_train_date_bottom);
        	px = res.getDimension(R.dimen.typo_train_day_center);
            canvas.drawText(day_text, px, py, paint);
            
            // month
        	paint.setShadowLayer(1, 1, 1, res.getColor(R.color.typo_train_month_shadow));
        	px = res.getDimension(R.dimen.typo_train_month_center);
            canvas.drawText(mon_text, px, py, paint);
            
            // date
            paint.setTextSize(res.getDimension(R.dimen.typo_train_date));
        	paint.setShadowLayer(1, 1, 1, res.getColor(R.color.typo_train_date_shadow));
        	px = res.getDimension(R.dimen.typo_train_date_center);
            canvas.drawText(day_num, px, py, paint);
            
            // draw icon
        	float iconW = res.getDimension(R.dimen.typo_train_weather_icon);
        	float iconH = iconW / content.icon.getIntrinsicWidth() * content.icon.getIntrinsicHeight();
        	
        	px = res.getDimension(R.dimen.typo_train_icon_left);
        	py = res.getDimension(R.dimen.typo_train_icon_bottom);

        	// The icon's bottom edge is at py and its top at py minus the scaled height.
        	content.icon.setBounds(Math.round(px), Math.round(py - iconH), Math.round(px + iconW), Math.round(py));
        	content.icon.draw(canvas);
                
        	py = res.getDimension(R.dimen.typo_train_text_bottom);
        	paint.setTextAlign(Align.LEFT);
        	// weather
        	paint.setTextSize(res.getDimension(R.dimen.typo_train_weather_text));
        	paint.setColor(res.getColor(R.color.typo_train_text));
        	paint.setShadowLayer(1, 1.5f, 1.5f, res.getColor(R.color.typo_train_text_shadow));

        	// The weather text starts at the icon's left x but on a separate baseline.
        	canvas.drawText(content.weatherInfo, px, py, paint);
            
        	py = res.getDimension(R.dimen.typo_train_icon_bottom);
        	px = res.getDimension(R.dimen.typo_train_temp_left);
        	// temp
        	paint.setTextSize(res.getDimension(R.dimen.typo_train_temp));
        	paint.setColor(res.getColor(R.color.typo_train_temp));
        	paint.setShadowLayer(1, 1, 1, res.getColor(R.color.typo_train_temp_shadow));
        	
        	paint.getTextBounds(content.temp, 0, content.temp.length(), rect);
        	canvas.drawText(content.temp, px, py, paint);
        	// The high temperature starts after the measured temperature width plus one pad; the
        	// low temperature uses the same x on a lower baseline.
        	px += rect.width() + res.getDimension(R.dimen.typo_train_pad);
            // high
        	paint.setTextSize(res.getDimension(R.dimen.typo_train_low_high));
        	paint.setColor(res.getColor(R.color.typo_train_low_high));
        	paint.setShadowLayer(1, 1, 1, res.getColor(R.color.typo_train_low_high_shadow));
        	
            canvas.drawText(content.highTemp, px, py, paint);

            py = res.getDimension(R.dimen.typo_train_low_bottom);
            canvas.drawText(content.lowTemp, px, py, paint);
        }
        
		// bmp stays null when mClockId matches neither layout.
		return bmp;
	}
}

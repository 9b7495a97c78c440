/*
 * Holds the settings of one analog clock widget (dial and hand drawables, text size, and styling
 * for the day, date and month boxes) and renders them into a bitmap. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, including presence flags for the optional
 * place, its admin levels and the time zone, so the two must always change together. copy and
 * clone duplicate the styling objects but share the place and time zone. genClock draws the dial
 * first, an optional time zone caption below it, then decorations chosen by clock id, then the
 * rotated hour and minute hands on top.
 */
package com.mivavan.clockwiget.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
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

public class AnalogClockInfo extends ClockInfo {
	/**
	 * Lets Parcel rebuild instances via the parcel constructor, and typed arrays via newArray.
	 */
	public static Parcelable.Creator<AnalogClockInfo> CREATOR = new Parcelable.Creator<AnalogClockInfo>() {

		public AnalogClockInfo[] newArray(int size) {
			return new AnalogClockInfo[size];
		}

		public AnalogClockInfo createFromParcel(Parcel source) {
			return new AnalogClockInfo(source);
		}
	};
	/**
	 * Drawable resource ids for the dial and the two hands; they stay 0 until set, and genClock
	 * resolves each of them.
	 */
	private int mDialResId = 0;
	private int mHourResId = 0;
	private int mMinuteResId = 0;
	/**
	 * Font size used for the date text of the classic clock and for all three labels of the
	 * default and diamond clocks.
	 */
	private float mTextSize = 0;
	/**
	 * Background and text styling for the date, month and day boxes; genClock and writeToParcel
	 * dereference all three, so they must not be set to null.
	 */
	private MoreInfo mDateInfo = new MoreInfo();
	private MoreInfo mMonthInfo = new MoreInfo();
	private MoreInfo mDayInfo = new MoreInfo();

	/**
	 * Leaves the resource ids at 0 with fresh styling objects; clone starts from this and then
	 * fills in every field.
	 */
	public AnalogClockInfo() {
		;
	}

	public AnalogClockInfo(int dial, int hour, int minute) {
		setDialResId(dial);
		setHourResId(hour);
		setMinuteResId(minute);
	}

	/**
	 * Each read must match the position of the matching write in writeToParcel; a single extra or
	 * missing read shifts every later value.
	 */
	protected AnalogClockInfo(final Parcel parcel) {
		setAppWidgetId(parcel.readInt());
		setClockId(parcel.readInt());
		setFontPath(parcel.readString());
		if (parcel.readInt() == 1) {
			Place place = new Place();
			place.setCountry(parcel.readString());
			place.setName(parcel.readString());
			place.setWOEID(parcel.readString());
			place.setTimeOffset(parcel.readFloat());
			// Java evaluates arguments left to right, so the first float becomes x and the second
			// y, matching the write order.
			PointF point = new PointF(parcel.readFloat(), parcel.readFloat());
			place.setCentroid(point);
			if (parcel.readInt() == 1) {
				// Reads type then name, the order they are written; the flag before each pair says
				// whether the pair is present.
				place.setAdmin1(parcel.readString(), parcel.readString());
			}
			if (parcel.readInt() == 1) {
				place.setAdmin2(parcel.readString(), parcel.readString());
			}
			if (parcel.readInt() == 1) {
				place.setAdmin3(parcel.readString(), parcel.readString());
			}
			setPlace(place);
		}
		if (parcel.readInt() == 1) {
			UTimeZone tz = new UTimeZone(parcel.readString(),
					parcel.readString(), parcel.readFloat());
			setTimeZone(tz);
		}

		setDialResId(parcel.readInt());
		setHourResId(parcel.readInt());
		setMinuteResId(parcel.readInt());

		setTextSize(parcel.readFloat());
		// The font path is written twice, so both reads are needed to keep later fields aligned;
		// the second simply overwrites the first.
		setFontPath(parcel.readString());

		// Each styling object takes four ints and a float, read in day, date, month order as
		// written.
		setDayInfo(new MoreInfo(parcel.readInt(), parcel.readInt(),
				parcel.readInt(), parcel.readInt(), parcel.readFloat()));
		setDateInfo(new MoreInfo(parcel.readInt(), parcel.readInt(),
				parcel.readInt(), parcel.readInt(), parcel.readFloat()));
		setMonthInfo(new MoreInfo(parcel.readInt(), parcel.readInt(),
				parcel.readInt(), parcel.readInt(), parcel.readFloat()));

		setPrototypeId(parcel.readInt());
		setProVersion(parcel.readInt() == 1);
		setSizeFactor(parcel.readFloat());
		setPackageName(parcel.readString());
		setActivityName(parcel.readString());
	}

	/**
	 * Unlike clone, the styling objects are cloned here, so later edits to this copy do not leak
	 * back into the source.
	 */
	public void copy(AnalogClockInfo info) {
		super.copy(info);
		setDialResId(info.getDialResId());
		setHourResId(info.getHourResId());
		setMinuteResId(info.getMinuteResId());

		setTextSize(info.getTextSize());
		setDateInfo(info.getDateInfo().clone());
		setMonthInfo(info.getMonthInfo().clone());
		setDayInfo(info.getDayInfo().clone());
	}

	public void setDialResId(int resId) {
		mDialResId = resId;
	}

	public int getDialResId() {
		return mDialResId;
	}

	public void setHourResId(int resId) {
		mHourResId = resId;
	}

	public int getHourResId() {
		return mHourResId;
	}

	public void setMinuteResId(int resId) {
		mMinuteResId = resId;
	}

	public int getMinuteResId() {
		return mMinuteResId;
	}

	public void setDateInfo(MoreInfo info) {
		mDateInfo = info;
	}

	public MoreInfo getDateInfo() {
		return mDateInfo;
	}

	public void setMonthInfo(MoreInfo info) {
		mMonthInfo = info;
	}

	public MoreInfo getMonthInfo() {
		return mMonthInfo;
	}

	public void setDayInfo(MoreInfo info) {
		mDayInfo = info;
	}

	public MoreInfo getDayInfo() {
		return mDayInfo;
	}

	public void setTextSize(float textSize) {
		this.mTextSize = textSize;
	}

	public float getTextSize() {
		return mTextSize;
	}

	/**
	 * No file descriptors are written, so no special content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getAppWidgetId());
		dest.writeInt(getClockId());
		dest.writeString(getFontPath());
		if (getPlace() != null) {
			dest.writeInt(1);
			dest.writeString(getPlace().getCountry());
			dest.writeString(getPlace().getName());
			dest.writeString(getPlace().getWOEID());
			dest.writeFloat(getPlace().getTimeOffset());
			// A place that is present must have a centroid, since its x and y are written without
			// a null check.
			dest.writeFloat(getPlace().getCentroid().x);
			dest.writeFloat(getPlace().getCentroid().y);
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
		if (getTimeZone() != null) {
			dest.writeInt(1);
			dest.writeString(getTimeZone().getId());
			dest.writeString(getTimeZone().getDisplayName());
			dest.writeFloat(getTimeZone().getOffset());
		} else {
			dest.writeInt(0);
		}

		dest.writeInt(getDialResId());
		dest.writeInt(getHourResId());
		dest.writeInt(getMinuteResId());
		dest.writeFloat(getTextSize());
		dest.writeString(getFontPath());
		// Day, date and month styling are written as backgroundResId, backgroundColor, textColor,
		// textShadow, textSize.
		dest.writeInt(getDayInfo().getBackgroundResId());
		dest.writeInt(getDayInfo().getBackgroundColor());
		dest.writeInt(getDayInfo().getTextColor());
		dest.writeInt(getDayInfo().getTextShadow());
		dest.writeFloat(getDayInfo().getTextSize());

		dest.writeInt(getDateInfo().getBackgroundResId());
		dest.writeInt(getDateInfo().getBackgroundColor());
		dest.writeInt(getDateInfo().getTextColor());
		dest.writeInt(getDateInfo().getTextShadow());
		dest.writeFloat(getDateInfo().getTextSize());

		dest.writeInt(getMonthInfo().getBackgroundResId());
		dest.writeInt(getMonthInfo().getBackgroundColor());
		dest.writeInt(getMonthInfo().getTextColor());
		dest.writeInt(getMonthInfo().getTextShadow());
		dest.writeFloat(getMonthInfo().getTextSize());

		dest.writeInt(getPrototypeId());

		dest.writeInt(isProVersion() ? 1 : 0);

		dest.writeFloat(getSizeFactor());

		dest.writeString(getPackageName());
		dest.writeString(getActivityName());
	}

	@Override
	public ClockInfo clone() {
		AnalogClockInfo cl = new AnalogClockInfo();
		cl.mAppWidgetId = mAppWidgetId;
		cl.mClockId = mClockId;
		cl.mDialResId = mDialResId;
		cl.mHourResId = mHourResId;
		cl.mMinuteResId = mMinuteResId;
		// Place and time zone are shared references, not duplicated, so changing either affects
		// both clocks.
		cl.mPlace = mPlace;
		cl.mTimeZone = mTimeZone;
		cl.mDayInfo = mDayInfo.clone();
		cl.mDateInfo = mDateInfo.clone();
		cl.mMonthInfo = mMonthInfo.clone();
		cl.mTextSize = mTextSize;
		cl.mFontPath = mFontPath;
		cl.mPrototype = mPrototype;
		cl.mPrototypeId = mPrototypeId;
		cl.mIsPro = mIsPro;
		cl.mIsChanged = mIsChanged;
		cl.setSizeFactor(mSizeFactor);
		cl.setPackageName(mPackageName);
		cl.setActivityName(mActivityName);
		return cl;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("app widget - ").append(getAppWidgetId()).append("\n");
		sb.append("clock id - ").append(getClockId());
		return sb.toString();
	}

	@Override
	public Bitmap genClock(Context context, boolean onUpdate) {

		PreferenceCache cache = PreferenceCache.getInstance(context);
		boolean showTZ = true;
		// A user preference can hide the time zone caption even when a time zone is set.
		if (cache.isTimezoneTurnOff()) {
			showTZ = false;
		}

		Calendar c = getClockCalendar(mTimeZone);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int day = c.get(Calendar.DAY_OF_WEEK);
		int date = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);

		// Integer division snaps the minutes down to a multiple of 12, so the hour hand moves in 6
		// degree steps: at 3:47, 47/12*12 is 36, giving fhour 3.6.
		float fhour = hour + (min / 12 * 12) / 60f;

		Resources res = context.getResources();
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setDither(true);
		p.setTextAlign(Paint.Align.CENTER);
		int w, h, margin, r, t, l, height, size;
		Drawable d;

		d = res.getDrawable(getDialResId());
		d.clearColorFilter();
		w = d.getIntrinsicWidth();
		h = d.getIntrinsicHeight();
		// Uses the larger dimension so the dial, drawn into a size by size square, fills it along
		// its longer side.
		size = d.getIntrinsicHeight() > d.getIntrinsicWidth() ? d
				.getIntrinsicHeight() : d.getIntrinsicWidth();
		Bitmap bm;
		Canvas canvas;

		// A caption is drawn only when a time zone with a non-empty display name exists and the
		// preference allows it.
		if (mTimeZone != null
				&& !TextUtils.isEmpty(mTimeZone.getDisplayName())
				&& showTZ) {

			Rect rect = new Rect();
			margin = Math.round(res.getDimension(R.dimen.draw_margin));

			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/BELLB.TTF");
			p.setColor(Color.WHITE);
			p.setTypeface(tf);
			p.setTextSize(res.getDimension(R.dimen.default_location_size));

			p.setShadowLayer(1, 1, 1, Color.BLACK);

			String location = getTimeZone().getDisplayName().toUpperCase();
			p.getTextBounds(location, 0, location.length(), rect);

			// Extra height below the dial square holds the caption: two margins plus the measured
			// text height.
			bm = Bitmap.createBitmap(size, size + margin * 2 + rect.height(),
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bm);
			int width = size;
			// truncate the location name so it fits the clock width
			if (width < rect.width()) {
				// Uses the average letter width: text 300 px wide across 20 letters gives 15 px
				// each, so a 200 px clock fits 13, keeping 12 letters plus an ellipsis.
				float letterW = rect.width() / (float) location.length();
				int letterNum = (int) (width / letterW);
				location = location.substring(0, letterNum - 1) + "...";
			}

			// The margins cancel, putting the baseline at size plus the text height, just under
			// the dial square.
			canvas.drawText(location, size / 2, size + margin + rect.height()
					- margin, p);
			// Clears the shadow so the date text drawn later gets no caption shadow unless a case
			// sets its own.
			p.clearShadowLayer();
		} else {
			bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bm);
		}

		// With no font path the paint keeps its previous typeface, which is the caption font when
		// a caption was drawn.
		if (!TextUtils.isEmpty(mFontPath)) {

			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					mFontPath);
			p.setTypeface(tf);
		}

		// The dial is drawn before the decorations and hands so they appear on top of it.
		d.setBounds(0, 0, size, size);
		d.draw(canvas);

		Rect rect = new Rect();
		String dateText;
		switch (mClockId) {
		// A single date box sits at the right edge, vertically centered, showing day, month and
		// date in upper case.
		case Shared.ClockId.ANALOG_CLASSIC:

			MoreInfo dateInfo = getDateInfo();
			d = res.getDrawable(dateInfo.getBackgroundResId());
			d.clearColorFilter();
			w = d.getIntrinsicWidth();
			h = d.getIntrinsicHeight();

			margin = Math.round(res.getDimension(R.dimen.analog_classic_margin_info_bg));
			l = size - margin - w;
			t = (size - h) / 2;
			d.setBounds(l, t, l + w, t + h);
			d.draw(canvas);

			p.setColor(dateInfo.getTextColor());
			p.setShadowLayer(1, 0, 0.4f, dateInfo.getTextShadow());
			p.setTextSize(mTextSize);
			dateText = Util.getShortDayString(context, day) + " "
					+ Util.getShortMonthString(context, month) + " " + date;
			dateText = dateText.toUpperCase();
			p.getTextBounds(dateText, 0, dateText.length(), rect);
			// The baseline is the box center plus half the text height: top 100, box height 40,
			// text height 20 gives 130.
			canvas.drawText(dateText, (l + l + w) / 2, (t + t + h + rect.height()) / 2, p);
			break;
		case Shared.ClockId.ANALOG_DIAMOND:
		// Three boxes meet at a horizontal line one margin above center: the day box above it, and
		// the date and month boxes below it, on either side.
		case Shared.ClockId.ANALOG_DEFAULT:

			margin = Math
					.round(res.getDimension(R.dimen.draw_margin));

			d = res.getDrawable(mDayInfo.getBackgroundResId());
			d.clearColorFilter();
			w = d.getIntrinsicWidth();
			h = d.getIntrinsicHeight();
			l = size / 2 - w / 2;
			r = l + w;
			// t is the shared edge: the bottom of the day box and the top of the date and month
			// boxes.
			t = size / 2 - margin;
			height = h;
			d.setBounds(l, t - height, r, t);
			d.draw(canvas);

			p.setColor(mDayInfo.getTextColor());
			p.setTextSize(mTextSize);

			// The height of "l" gives a single reference text height, so all three labels are
			// centered the same way whatever their letters.
			p.getTextBounds("l", 0, 1, rect);
			height = rect.height();

			canvas.drawText(Util.getShortDayString(context, day),
					l + w / 2, t - h + h / 2 + height / 2, p);

			d = res.getDrawable(mDateInfo.getBackgroundResId());
			d.clearColorFilter();
			w = d.getIntrinsicWidth();
			h = d.getIntrinsicHeight();
			// Places the date box to the left of center, half a margin away, so a full margin
			// separates it from the month box.
			l = size / 2 - (w + margin / 2);
			r = l + w;
			// The month box reuses this bottom, so both lower boxes take the date background's
			// height.
			int bottom = t + h;
			d.setBounds(l, t, r, bottom);
			d.draw(canvas);

			p.setColor(mDateInfo.getTextColor());
			canvas.drawText(date + "", l + w / 2, t + h / 2 + height / 2, p);

			d = res.getDrawable(mMonthInfo.getBackgroundResId());
			d.clearColorFilter();
			w = d.getIntrinsicWidth();
			h = d.getIntrinsicHeight();
			// The month box starts half a margin to the right of center; its text is centered
			// using the month background's own height.
			l = size / 2 + margin / 2;
			r = l + w;
			d.setBounds(l, t, r, bottom);
			d.draw(canvas);

			p.setColor(mMonthInfo.getTextColor());
			canvas.drawText(Util.getShortMonthString(context, month), l + w
					/ 2, t + h / 2 + height / 2, p);

			break;
		// One overlay covering the whole dial supplies the frames, and text positions come from
		// dimension resources rather than measurement.
		case Shared.ClockId.ANALOG_SPORT:
			p.setColor(res.getColor(R.color.analog_sport_text));
			d = res.getDrawable(R.drawable.analog_sport_info);

			d.setBounds(0, 0, size, size);
			d.draw(canvas);

			String dayText = Util.getShortDayString(context, day);
			dayText = dayText.toUpperCase();
			p.setTextSize(res.getDimension(R.dimen.analog_sport_day));
			canvas.drawText(dayText, res.getDimension(R.dimen.analog_sport_day_center),
					res.getDimension(R.dimen.analog_sport_day_bot), p);

			String monthText = Util.getShortMonthString(context, month);
			monthText = monthText.toUpperCase();
			p.setTextSize(res.getDimension(R.dimen.analog_sport_month));
			canvas.drawText(monthText, res.getDimension(R.dimen.analog_sport_month_center),
					res.getDimension(R.dimen.analog_sport_month_bot), p);

			// Pads single-digit dates with a leading zero, so 7 shows as 07 and 12 stays 12.
			String dayOfMonthText = date > 9 ? "" + date : "0" + date;
			p.setTextSize(res.getDimension(R.dimen.analog_sport_date));
			canvas.drawText(dayOfMonthText, res.getDimension(R.dimen.analog_sport_date_center),
					res.getDimension(R.dimen.analog_sport_date_bot), p);
			break;
		// Other clock ids get no date decorations, only the dial and hands.
		default:
			break;
		}

		// rotate hour
		canvas.save();
		// Rotates clockwise about the center: fhour 3.6 gives 108 degrees; hours from 12 to 23
		// exceed 360 degrees, which lands on the same angle.
		canvas.rotate(fhour / 12f * 360f, size / 2, size / 2);

		d = res.getDrawable(mHourResId);
		d.clearColorFilter();
		w = d.getIntrinsicWidth();
		h = d.getIntrinsicHeight();
		d.setBounds(size / 2 - w / 2, size / 2 - h / 2,
				size / 2 + w / 2, size / 2
						+ h / 2);
		d.draw(canvas);
		// Restoring before the minute hand keeps the hour rotation from adding onto the minute
		// angle.
		canvas.restore();

		// rotate min
		canvas.save();
		// At 47 minutes the hand turns 47/60*360, that is 282 degrees; the hand drawable is
		// centered on the pivot, like the hour hand.
		canvas.rotate(min / 60f * 360f, size / 2, size / 2);

		d = res.getDrawable(mMinuteResId);
		d.clearColorFilter();
		w = d.getIntrinsicWidth();
		h = d.getIntrinsicHeight();
		d.setBounds(size / 2 - w / 2, size / 2 - h / 2,
				size / 2 + w / 2, size / 2
						+ h / 2);
		d.draw(canvas);
		canvas.restore();

		return bm;
	}

}

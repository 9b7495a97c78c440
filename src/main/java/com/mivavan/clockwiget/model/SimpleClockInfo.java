/*
 * Holds the settings of a simple clock widget and renders its face to a Bitmap. The settings are
 * widget id, optional time zone, font, clock and prototype ids, date and time appearance, and a
 * few trailing values. The Parcel constructor and writeToParcel must read and write the same
 * fields in the same order, and CREATOR links the two. clone copies the fields into a new instance
 * but shares the date, time, time zone and place objects with the source. genClock reads the
 * current time fields and draws time, optional AM/PM, date and optional time zone name. It does
 * this only for the SIMPLE_CHRISTMAS_1 clock id.
 */
package com.mivavan.clockwiget.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

public class SimpleClockInfo extends ClockInfo {

    protected DateInfo mDateInfo;
    protected TimeInfo mTimeInfo;
    protected int mTimeColor;
    protected int mDateColor;
    protected int mTimeZoneColor;

    public SimpleClockInfo() {
        mTimeInfo = new TimeInfo();
        mDateInfo = new DateInfo();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one method must
     * be mirrored in the other.
     */
    protected SimpleClockInfo(Parcel parcel) {
        mTimeInfo = new TimeInfo();
        mDateInfo = new DateInfo();
        this.setAppWidgetId(parcel.readInt());
        // For the time zone, a flag of 1 means present and is followed by id, display name and
        // offset.
        boolean hasTimeZone = (1 == parcel.readInt());

        if (hasTimeZone) {
            this.setTimeZone(new UTimeZone(parcel.readString(), parcel.readString(), parcel.readFloat()));
        }

        this.setFontPath(parcel.readString());
        this.setClockId(parcel.readInt());

        /*######## Date Info ###########*/
        boolean isNullDateInfo = (1 == parcel.readInt());
        // For date and time info the flag has the opposite meaning: 1 marks a null object, and 0
        // means its fields follow.
        if (!isNullDateInfo) {
            int dateColor = parcel.readInt();
            float dateSize = parcel.readFloat();
            int dateShadowColor = parcel.readInt();
            String format = parcel.readString();
            DateInfo dateInfo = new DateInfo(dateSize, dateColor, dateShadowColor, format);
            this.setDateInfo(dateInfo);
            // The text-date flag comes after the format and is applied to the DateInfo just set.
            getDateInfo().setTextEnabled(parcel.readInt() == 1);
        }

        /*######## Time Info ###########*/
        boolean isNullTimeInfo = (1 == parcel.readInt());
        // The second int is the value written from getTextShadowColorResId and is passed as the
        // shadow colour.
        if (!isNullTimeInfo) {
            int textColor = parcel.readInt();
            int shadowTextColor = parcel.readInt();
            float textSize = parcel.readFloat();
            String timeFormat = parcel.readString();
            TimeInfo timeInfo = new TimeInfo(textColor, shadowTextColor, textSize, timeFormat);
            this.setTimeInfo(timeInfo);
        }

        this.setPrototypeId(parcel.readInt());
        this.setProVersion(parcel.readInt() == 1);
        setSizeFactor(parcel.readFloat());
        setPackageName(parcel.readString());
        setActivityName(parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the same sequence the Parcel constructor reads: widget id, time zone block, font
        // path, clock id, date block, time block, prototype id, pro flag, size factor, package
        // name and activity name.
        parcel.writeInt(this.getAppWidgetId());
        if (this.getTimeZone() != null) {
            parcel.writeInt(1);
            parcel.writeString(this.getTimeZone().getId());
            parcel.writeString(this.getTimeZone().getDisplayName());
            parcel.writeFloat(this.getTimeZone().getOffset());
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(this.getFontPath());
        parcel.writeInt(this.getClockId());

        // Writes 1 for a missing DateInfo so the reader skips the date fields.
        if (mDateInfo == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeInt(this.getDateInfo().getDateColor());
            parcel.writeFloat(this.getDateInfo().getDateSize());
            parcel.writeInt(this.getDateInfo().getDateShadowColor());
            parcel.writeString(this.getDateInfo().getFormat());
            parcel.writeInt(this.getDateInfo().isText() ? 1 : 0);
        }

        if (mTimeInfo == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeInt(this.getTimeInfo().getTextColor());
            parcel.writeInt(this.getTimeInfo().getTextShadowColorResId());
            parcel.writeFloat(this.getTimeInfo().getTextSize());
            parcel.writeString(this.getTimeInfo().getTimeFormat());
        }
        parcel.writeInt(getPrototypeId());
        parcel.writeInt(isProVersion() ? 1 : 0);
        parcel.writeFloat(getSizeFactor());
        parcel.writeString(getPackageName());
        parcel.writeString(getActivityName());
    }

    @Override
    public ClockInfo clone() {
        // Copies references rather than duplicating objects, so the clone and the source share the
        // same DateInfo, TimeInfo, time zone and place instances.
        SimpleClockInfo clockInfo = new SimpleClockInfo();
        clockInfo.mAppWidgetId = mAppWidgetId;
        clockInfo.mClockId = mClockId;
        clockInfo.mFontPath = mFontPath;
        clockInfo.mPlace = mPlace;
        clockInfo.mTimeZone = mTimeZone;
        clockInfo.setDateInfo(mDateInfo);
        clockInfo.setTimeInfo(mTimeInfo);
        clockInfo.mPrototypeId = mPrototypeId;
        clockInfo.mIsPro = mIsPro;
        clockInfo.mIsChanged = mIsChanged;
        clockInfo.setSizeFactor(mSizeFactor);
        clockInfo.setPackageName(mPackageName);
        clockInfo.setActivityName(mActivityName);
        return clockInfo;
    }

    public static Parcelable.Creator<SimpleClockInfo> CREATOR = new Parcelable.Creator<SimpleClockInfo>() {

        @Override
        public SimpleClockInfo[] newArray(int size) {
            return new SimpleClockInfo[size];
        }

        @Override
        public SimpleClockInfo createFromParcel(Parcel source) {
            return new SimpleClockInfo(source);
        }
    };

    public void setDateInfo(DateInfo dateInfo) {
        this.mDateInfo = dateInfo;
    }

    public DateInfo getDateInfo() {
        return mDateInfo;
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        this.mTimeInfo = timeInfo;
    }

    public TimeInfo getTimeInfo() {
        return mTimeInfo;
    }

    @Override
    public Bitmap genClock(Context context, boolean onUpdate) {
        Calendar calendar = getClockCalendar(mTimeZone);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        boolean isTimezoneTurnOn = !PreferenceCache.getInstance(context).isTimezoneTurnOff();
        Resources resources = context.getResources();
        Bitmap bm = null;
        // Only this clock id draws anything; for every other id bm stays null and null is
        // returned.
        if (Shared.ClockId.SIMPLE_CHRISTMAS_1 == mClockId) {
            Drawable bgDrawable = resources.getDrawable(R.drawable.simple_christmas_1);
            int h = bgDrawable.getIntrinsicHeight();
            int w = bgDrawable.getIntrinsicWidth();

            // The bitmap takes the background drawable's intrinsic size, so all positions below
            // are relative to that image.
            bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            bgDrawable.setBounds(0, 0, w, h);
            bgDrawable.draw(canvas);

            /*DATE*/
            String strDate;
            // The text form pads the day of month to two digits; for day 5 it gives the short day
            // name, "05" and the short month name.
            if (getDateInfo().isText()) {
                strDate = Util.getShortDayString(context, day)
                        + " "
                        + (date > 9 ? date : "0" + date)
                        + " "
                        + Util.getShortMonthString(context, month);
            } else {
                // Calendar months are zero-based, so a month index of 2 becomes 3 and is printed
                // as "03". In DMY order the 5th of that month reads "05/03/" followed by the year.
                month += 1;
                if (getDateInfo().getFormat().equals(Shared.DateFormat.DMY)) {
                    strDate = (date > 9 ? date : "0" + date) + "/" + (month > 9 ? month : "0" + month) + "/" + year;
                } else {
                    strDate = (month > 9 ? month : "0" + month) + "/" + (date > 9 ? date : "0" + date) + "/" + year;
                }
            }

            String ampmString = "";
            // In 12-hour mode hours 12 to 23 get PM and 0 to 11 get AM. Hour 0 becomes 12, 13
            // becomes 1 and 12 stays 12, so 13:05 prints as "01:05" with PM.
            if (Shared.TimeFormat._12H.equals(getTimeInfo().getTimeFormat())) {
                if (hour > 11) {
                    ampmString = resources.getString(R.string.pm);
                } else {
                    ampmString = resources.getString(R.string.am);
                }

                if (hour > 12) {
                    hour -= 12;
                } else if (hour == 0) {
                    hour = 12;
                }
            }

            //Time
            String strTime = (hour > 9 ? hour : "0" + hour) + ":" + (minute > 9 ? minute : "0" + minute);

            Paint paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HARRINGT.TTF");
            paint.setTypeface(typeface);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.WHITE);

            float y = resources.getDimension(R.dimen.simple_christmas_1_y);
            // Time and date are centred horizontally on this x.
            float x = w / 2;
            float padding = resources.getDimension(R.dimen.simple_christmas_1_pad);

            Rect rect = new Rect();
            paint.setTextSize(resources.getDimension(R.dimen.simple_christmas_1_time));
            // The time's bounds are measured before drawing so the AM/PM label can be placed just
            // past its right edge.
            paint.getTextBounds(strTime, 0, strTime.length(), rect);
            canvas.drawText(strTime, x, y, paint);

            if (!TextUtils.isEmpty(ampmString)) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(resources.getDimension(R.dimen.simple_christmas_1_ap));
                // The label starts at half the time's width plus padding to the right of the
                // centre, sharing the time's baseline.
                canvas.drawText(ampmString, x + rect.width() / 2 + padding, y, paint);
                paint.setTextAlign(Paint.Align.CENTER);
            }

            paint.setTextSize(resources.getDimension(R.dimen.simple_christmas_1_date));
            paint.getTextBounds(strDate, 0, strDate.length(), rect);
            // The date baseline sits below the time by the date's own text height plus the
            // padding.
            y += rect.height() + padding;
            canvas.drawText(strDate, x, y, paint);

            // The zone name is drawn only when a zone with a non-empty display name exists and the
            // preference has not turned zones off. It is right-aligned at the image width minus
            // the right padding.
            if (getTimeZone() != null
                    && !TextUtils.isEmpty(getTimeZone().getDisplayName())
                    && isTimezoneTurnOn) {
                y = resources.getDimension(R.dimen.simple_christmas_1_tz_y);
                x = w - resources.getDimension(R.dimen.simple_christmas_1_right_pad);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setTextSize(resources.getDimension(R.dimen.simple_christmas_1_timezone));
                canvas.drawText(getTimeZone().getDisplayName(), x, y, paint);
            }

        }
        return bm;
    }
}

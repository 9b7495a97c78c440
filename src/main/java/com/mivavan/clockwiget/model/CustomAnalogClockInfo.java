/*
 * Stores the look of a customizable analog clock face and renders it as a bitmap for the current
 * time. Each dial part (background, number ring, hour hand, minute hand) has a drawable resource
 * id and an ARGB color, and three MoreInfo panels hold the day, date and month styling. The Parcel
 * constructor and writeToParcel must keep one field order, while copy and clone move the same
 * settings between instances and give each its own MoreInfo clones. genClock reads the time for
 * the stored time zone, sizes the bitmap from the number drawable, and paints the background,
 * numbers, optional panels and then the hands, with extra layers chosen by the clock id.
 */
package com.mivavan.clockwiget.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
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

public class CustomAnalogClockInfo extends ClockInfo {

    private int mDialBackgroundResId;

    private int mDialNumberResId;

    private int mHourHandResId;

    private int mMinuteHandResId;

    /**
     * Colors are ARGB ints; genClock uses the background color as the fill of the dial circle and
     * the number and hand colors as SRC_IN tints on their drawables.
     */
    private int mDialBackgroundColor;

    private int mDialNumberColor;

    private int mHourHandColor;

    private int mMinuteHandColor;

    /**
     * Passed to Paint.setTextSize, so it is in pixels; it sizes every panel label and the date
     * line of the CUSTOM_ANALOG_2 face.
     */
    private float mTextSize;

    /**
     * The panels start as fresh objects so a default-built instance never returns null from the
     * panel getters; the Parcel constructor and copy replace them.
     */
    private MoreInfo mDayInfo = new MoreInfo();
    private MoreInfo mDateInfo = new MoreInfo();
    private MoreInfo mMonthInfo = new MoreInfo();

    public CustomAnalogClockInfo() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added to one must be
     * added at the same position in the other or every later read shifts. Each optional part is
     * guarded by an int flag, where 1 means its values follow.
     */
    protected CustomAnalogClockInfo(Parcel in) {
        mAppWidgetId = in.readInt();
        setClockId(in.readInt());
        setFontPath(in.readString());
        if (in.readInt() == 1) {
            Place place = new Place();
            place.setCountry(in.readString());
            place.setName(in.readString());
            place.setWOEID(in.readString());
            place.setTimeOffset(in.readFloat());

            // The centroid was written as two floats, x then y, and is rebuilt here as a new
            // PointF.
            PointF centroid = new PointF(in.readFloat(), in.readFloat());
            place.setCentroid(centroid);

            // Each admin level carries its own flag and, when present, two strings in the order
            // type then name.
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

        if (in.readInt() == 1) {
            UTimeZone timeZone = new UTimeZone(in.readString(), in.readString(), in.readFloat());
            setTimeZone(timeZone);
        }

        // For each dial part the color comes before the resource id, matching the write order.
        setDialBackgroundColor(in.readInt());
        setDialBackgroundResId(in.readInt());

        setHourHandColor(in.readInt());
        setHourHandResId(in.readInt());
        setMinuteHandColor(in.readInt());
        setMinuteHandResId(in.readInt());
        setDialNumberColor(in.readInt());
        setDialNumberResId(in.readInt());
        setTextSize(in.readFloat());

        // Each panel's three ints were written as background resource id, background color, text
        // color; Java evaluates the arguments left to right, so they reach the MoreInfo
        // constructor in that order.
        setDayInfo(new MoreInfo(in.readInt(), in.readInt(), in.readInt()));
        setDateInfo(new MoreInfo(in.readInt(), in.readInt(), in.readInt()));
        setMonthInfo(new MoreInfo(in.readInt(), in.readInt(), in.readInt()));


        // These base-class fields are the last values in the parcel.
        setPrototypeId(in.readInt());
        setProVersion(in.readInt() == 1);
        setSizeFactor(in.readFloat());
        setPackageName(in.readString());
        setActivityName(in.readString());

    }

    /**
     * Required by Parcelable to rebuild instances from a parcel; it hands the parcel to the
     * protected constructor.
     */
    public static Parcelable.Creator<CustomAnalogClockInfo> CREATOR = new Parcelable.Creator<CustomAnalogClockInfo>() {
        @Override
        public CustomAnalogClockInfo[] newArray(int size) {
            return new CustomAnalogClockInfo[size];
        }

        @Override
        public CustomAnalogClockInfo createFromParcel(Parcel in) {
            return new CustomAnalogClockInfo(in);
        }
    };

    /**
     * Copies the base-class state through super.copy, then the dial settings. The panels are set
     * from clones of the source's MoreInfo objects rather than from its references.
     */
    public void copy(CustomAnalogClockInfo from) {
        super.copy(from);
        setDialBackgroundColor(from.getBackgroundColor());
        setDialBackgroundResId(from.getBackgroundResId());
        setDialNumberColor(from.getNumberColor());
        setDialNumberResId(from.getNumberResId());
        setHourHandColor(from.getHourHandColor());
        setHourHandResId(from.getHourHandResId());
        setMinuteHandColor(from.getMinuteHandColor());
        setMinuteHandResId(from.getMinuteHandResId());
        setTextSize(from.getTextSize());
        setDateInfo(from.getDateInfo().clone());
        setMonthInfo(from.getMonthInfo().clone());
        setDayInfo(from.getDayInfo().clone());

    }

    /**
     * Returns 0 because the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor. A null place or time
        // zone is written as a single 0 flag, with none of its fields.
        dest.writeInt(mAppWidgetId);
        dest.writeInt(getClockId());
        dest.writeString(getFontPath());
        if (getPlace() != null) {
            dest.writeInt(1);
            dest.writeString(getPlace().getCountry());
            dest.writeString(getPlace().getName());
            dest.writeString(getPlace().getWOEID());
            dest.writeFloat(getPlace().getTimeOffset());

            dest.writeFloat(getPlace().getCentroid().x);
            dest.writeFloat(getPlace().getCentroid().y);

            // Admin levels are optional inside a place, so each one gets its own 1 or 0 flag.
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
        dest.writeInt(getBackgroundColor());
        dest.writeInt(getBackgroundResId());
        dest.writeInt(getHourHandColor());
        dest.writeInt(getHourHandResId());
        dest.writeInt(getMinuteHandColor());
        dest.writeInt(getMinuteHandResId());
        dest.writeInt(getNumberColor());
        dest.writeInt(getNumberResId());

        dest.writeFloat(getTextSize());

        // Panel values go out as background resource id, background color, text color, the order
        // in which the constructor passes them to MoreInfo.
        dest.writeInt(getDayInfo().getBackgroundResId());
        dest.writeInt(getDayInfo().getBackgroundColor());
        dest.writeInt(getDayInfo().getTextColor());

        dest.writeInt(getDateInfo().getBackgroundResId());
        dest.writeInt(getDateInfo().getBackgroundColor());
        dest.writeInt(getDateInfo().getTextColor());

        dest.writeInt(getMonthInfo().getBackgroundResId());
        dest.writeInt(getMonthInfo().getBackgroundColor());
        dest.writeInt(getMonthInfo().getTextColor());

        dest.writeInt(getPrototypeId());
        dest.writeInt(isProVersion() ? 1 : 0);
        dest.writeFloat(getSizeFactor());
        dest.writeString(getPackageName());
        dest.writeString(getActivityName());
    }

    @Override
    public ClockInfo clone() {
        // Builds the copy through setters. The time zone and prototype are passed as the same
        // references, and the three panels are cloned.
        CustomAnalogClockInfo clone = new CustomAnalogClockInfo();
        clone.setDialBackgroundColor(getBackgroundColor());
        clone.setDialBackgroundResId(getBackgroundResId());
        clone.setFontPath(getFontPath());
        clone.mClockId = mClockId;
        clone.setTimeZone(mTimeZone);
        clone.setHourHandColor(getHourHandColor());
        clone.setHourHandResId(getHourHandResId());
        clone.setMinuteHandColor(getMinuteHandColor());
        clone.setMinuteHandResId(getMinuteHandResId());
        clone.setDialNumberColor(getNumberColor());
        clone.setDialNumberResId(getNumberResId());
        clone.setDayInfo(getDayInfo().clone());
        clone.setDateInfo(getDateInfo().clone());
        clone.setMonthInfo(getMonthInfo().clone());
        clone.setTextSize(getTextSize());

        clone.setPrototype(mPrototype);
        clone.setPrototypeId(mPrototypeId);
        clone.setProVersion(mIsPro);

        clone.setIsChanged(mIsChanged);
        clone.setSizeFactor(mSizeFactor);
        clone.setPackageName(mPackageName);
        clone.setActivityName(mActivityName);

        return clone;
    }

    public void setDialBackgroundResId(int resId) {
        this.mDialBackgroundResId = resId;
    }

    public int getBackgroundResId() {
        return mDialBackgroundResId;
    }

    public void setDialNumberResId(int resId) {
        this.mDialNumberResId = resId;
    }

    public int getNumberResId() {
        return mDialNumberResId;
    }

    public void setHourHandResId(int resId) {
        this.mHourHandResId = resId;
    }

    public int getHourHandResId() {
        return mHourHandResId;
    }

    public void setMinuteHandResId(int resId) {
        this.mMinuteHandResId = resId;
    }

    public int getMinuteHandResId() {
        return mMinuteHandResId;
    }

    public void setDialBackgroundColor(int backgroundColor) {
        this.mDialBackgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return mDialBackgroundColor;
    }

    public void setDialNumberColor(int numberColor) {
        this.mDialNumberColor = numberColor;
    }

    public int getNumberColor() {
        return mDialNumberColor;
    }

    public void setHourHandColor(int hourHandColor) {
        this.mHourHandColor = hourHandColor;
    }

    public int getHourHandColor() {
        return mHourHandColor;
    }

    public void setMinuteHandColor(int minuteHandColor) {
        this.mMinuteHandColor = minuteHandColor;
    }

    public int getMinuteHandColor() {
        return mMinuteHandColor;
    }

    public void setDayInfo(MoreInfo dayInfo) {
        this.mDayInfo = dayInfo;
    }

    public MoreInfo getDayInfo() {
        return mDayInfo;
    }

    public void setDateInfo(MoreInfo dateInfo) {
        this.mDateInfo = dateInfo;
    }

    public MoreInfo getDateInfo() {
        return mDateInfo;
    }

    public void setMonthInfo(MoreInfo monthInfo) {
        this.mMonthInfo = monthInfo;
    }

    public MoreInfo getMonthInfo() {
        return mMonthInfo;
    }

    public void setTextSize(float size) {
        this.mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    @Override
    public Bitmap genClock(Context context, boolean onUpdate) {
        // The calendar comes from the base class for the stored time zone; the date fields read
        // from it feed the panel texts.
        Calendar cal = getClockCalendar(mTimeZone);
        int minute = cal.get(Calendar.MINUTE);
        // minute / 12 is integer division, so the hour hand moves in 12-minute steps. At 14:35, 35
        // / 12 = 2, 2 * 12 = 24, and 24 / 60 = 0.4, so hour is 14.4.
        float hour = cal.get(Calendar.HOUR_OF_DAY) + minute / 12 * 12 / 60.0f;
        int dayIndex = cal.get(Calendar.DAY_OF_WEEK);
        int date = cal.get(Calendar.DATE);
        int month = cal.get(Calendar.MONTH);
        // The location label is drawn only if this preference is not off and the time zone has a
        // non-empty display name.
        boolean showTimezone = !PreferenceCache.getInstance(context).isTimezoneTurnOff();

        Resources res = context.getResources();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();

        Bitmap bm;
        Canvas canvas;
        int imgMargin = Math.round(res.getDimension(R.dimen.draw_margin));
        // The number drawable fixes the dial size: imgSize is the larger of its intrinsic sides,
        // and the square dial area is imgSize plus clockPadding on each side.
        Drawable d = res.getDrawable(getNumberResId());
        d.clearColorFilter();
        int imgW = d.getIntrinsicWidth();
        int imgH = d.getIntrinsicHeight();
        int imgSize = Math.max(imgW, imgH);

        int clockPadding = Math.round(res.getDimension(R.dimen.clock_padding));
        if (mTimeZone != null && !TextUtils.isEmpty(mTimeZone.getDisplayName()) && showTimezone) {

            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/BELLB.TTF");
            paint.setTypeface(tf);

            paint.setTextSize(res.getDimension(R.dimen.default_location_size));
            paint.setColor(Color.WHITE);

            paint.setShadowLayer(0.8f, 1.0f, 1.0f, Color.BLACK);
            String location = mTimeZone.getDisplayName().toUpperCase();

            paint.getTextBounds(location, 0, location.length(), bounds);

            // With a label, the bitmap grows downward by two margins plus the label height; the
            // dial still fills the top square. With imgSize 200, padding 10, margin 4 and a label
            // 24 px high, the bitmap is 220 by 256.
            bm = Bitmap.createBitmap(clockPadding * 2 + imgSize, imgSize + imgMargin * 2 + bounds.height() + clockPadding * 2, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bm);

            // shorten the location label when it is wider than the clock
            if (clockPadding * 2 + imgSize < bounds.width()) {
                // The kept length is the image size divided by the average character width. For
                // example, a 300 px label of 30 characters averages 10 px, so 200 / 10 = 20, and
                // 19 characters are kept before the "...".
                int length = (int) (imgSize / (bounds.width() / (float) location.length()));
                location = location.substring(0, length - 1) + "...";

            }

            // The label is centered on the dial and its baseline sits one label height below the
            // bottom of the dial circle.
            canvas.drawText(location, clockPadding + imgSize / 2, imgSize + clockPadding + bounds.height(), paint);

            // The shadow is cleared so the circle, numbers and panel texts drawn with the same
            // paint get no shadow.
            paint.clearShadowLayer();
        } else {
            bm = Bitmap.createBitmap(imgSize + clockPadding * 2, imgSize + clockPadding * 2, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bm);
        }

        // Background
        paint.setColor(getBackgroundColor());
        // Center and radius come from the square dial area. With imgSize 200 and padding 10, the
        // center is (110, 110) and the radius is 110 - 10 = 100.
        canvas.drawCircle((imgSize + clockPadding * 2) / 2, (imgSize + clockPadding * 2) / 2, (imgSize + clockPadding * 2) / 2 - clockPadding, paint);

        // Number
        if (!TextUtils.isEmpty(getFontPath())) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), getFontPath());
            paint.setTypeface(tf);
        }
        paint.setTextSize(getTextSize());
        // The height of "l" serves as the cap height for centering panel text: each baseline is
        // the panel's vertical middle plus half of h.
        paint.getTextBounds("l", 0, 1, bounds);
        int h = bounds.height();

        int left = (imgSize + clockPadding * 2) / 2 - imgW / 2;
        int top = (imgSize + clockPadding * 2) / 2 - imgH / 2;
        int right = left + imgW;
        int bottom = top + imgH;
        d.setBounds(left, top, right, bottom);
        // SRC_IN keeps only the drawable's alpha shape and fills it with the number color.
        d.setColorFilter(getNumberColor(), PorterDuff.Mode.SRC_IN);

        d.draw(canvas);

        // CUSTOM_ANALOG_1 draws three panels: the day above the center, then the date and month
        // side by side below it.
        if (Shared.ClockId.CUSTOM_ANALOG_1 == mClockId) {
            // day
            d = res.getDrawable(getDayInfo().getBackgroundResId());
            d.clearColorFilter();
            imgW = d.getIntrinsicWidth();
            imgH = d.getIntrinsicHeight();
            left = (imgSize + clockPadding * 2) / 2 - imgW / 2;
            right = left + imgW;
            // The day panel's bottom edge sits imgMargin above the dial center.
            bottom = (imgSize + clockPadding * 2) / 2 - imgMargin;
            top = bottom - imgH;
            d.setBounds(left, top, right, bottom);
            d.setColorFilter(getDayInfo().getBackgroundColor(), PorterDuff.Mode.SRC_IN);

            d.draw(canvas);

            paint.setColor(getDayInfo().getTextColor());
            canvas.drawText(Util.getShortDayString(context, dayIndex), left + imgW / 2, top + imgH / 2 + h / 2, paint);

            // date
            d = res.getDrawable(getDateInfo().getBackgroundResId());
            d.clearColorFilter();
            imgW = d.getIntrinsicWidth();
            imgH = d.getIntrinsicHeight();
            // The date panel ends half a margin left of the center, and the month panel starts
            // half a margin right of it, so the gap between them is one margin wide.
            left = (imgSize + clockPadding * 2) / 2 - imgW - imgMargin / 2;
            right = left + imgW;
            // The date panel starts where the day panel ends, so the day must be laid out first.
            top = bottom;
            bottom = top + imgH;
            d.setBounds(left, top, right, bottom);
            d.setColorFilter(getDateInfo().getBackgroundColor(), PorterDuff.Mode.SRC_IN);

            d.draw(canvas);

            paint.setColor(getDateInfo().getTextColor());
            canvas.drawText("" + date, left + imgW / 2, top + imgH / 2 + h / 2, paint);

            // month
            d = res.getDrawable(getMonthInfo().getBackgroundResId());
            d.clearColorFilter();
            imgW = d.getIntrinsicWidth();
            imgH = d.getIntrinsicHeight();
            left = (imgSize + clockPadding * 2) / 2 + imgMargin / 2;
            right = left + imgW;
            // The month panel reuses the date panel's top and bottom, so its height matches the
            // date panel rather than its own drawable.
            d.setBounds(left, top, right, bottom);
            d.setColorFilter(getMonthInfo().getBackgroundColor(), PorterDuff.Mode.SRC_IN);

            d.draw(canvas);

            paint.setColor(getMonthInfo().getTextColor());
            canvas.drawText(Util.getShortMonthString(context, month), left + imgW / 2, top + imgH / 2 + h / 2, paint);

        }

        // minute hand
        canvas.save();
        // The rotation pivots on the dial center. At minute 0 the hand artwork is drawn unrotated,
        // and at minute 35 it turns 35 / 60 * 360 = 210 degrees.
        canvas.rotate(minute / 60.0f * 360.0f, (imgSize + clockPadding * 2) / 2, (imgSize + clockPadding * 2) / 2);
        // On CUSTOM_ANALOG_3 the shadow image covers the whole dial square and rotates with the
        // hand, under it.
        if (Shared.ClockId.CUSTOM_ANALOG_3 == mClockId) {
            Drawable shadow = res.getDrawable(R.drawable.custom_analog_3_minute_shadow);
            shadow.setBounds(0, 0, imgSize + clockPadding * 2, imgSize + clockPadding * 2);
            shadow.draw(canvas);
        }
        d = res.getDrawable(getMinuteHandResId());
        d.clearColorFilter();
        imgW = d.getIntrinsicWidth();
        imgH = d.getIntrinsicHeight();
        // The hand drawable is centered on the dial center, so its pivot point must lie at the
        // middle of its artwork.
        left = (imgSize + clockPadding * 2) / 2 - imgW / 2;
        top = (imgSize + clockPadding * 2) / 2 - imgH / 2;
        right = left + imgW;
        bottom = top + imgH;
        d.setBounds(left, top, right, bottom);
        d.setColorFilter(getMinuteHandColor(), PorterDuff.Mode.SRC_IN);

        d.draw(canvas);
        // Restoring drops the minute rotation before the hour hand gets its own.
        canvas.restore();

        // hour hand
        canvas.save();
        // The hour hand is drawn after the minute hand, so it lies on top. For hour 14.4 the angle
        // is 14.4 / 12 * 360 = 432 degrees, which shows as 72.
        canvas.rotate(hour / 12.0f * 360.0f, (imgSize + clockPadding * 2) / 2, (imgSize + clockPadding * 2) / 2);
        if (Shared.ClockId.CUSTOM_ANALOG_3 == mClockId) {
            Drawable shadow = res.getDrawable(R.drawable.custom_analog_3_hour_shadow);
            shadow.setBounds(0, 0, imgSize + clockPadding * 2, imgSize + clockPadding * 2);
            shadow.draw(canvas);
        }

        d = res.getDrawable(getHourHandResId());
        d.clearColorFilter();
        imgW = d.getIntrinsicWidth();
        imgH = d.getIntrinsicHeight();
        left = (imgSize + clockPadding * 2) / 2 - imgW / 2;
        top = (imgSize + clockPadding * 2) / 2 - imgH / 2;
        right = left + imgW;
        bottom = top + imgH;
        d.setBounds(left, top, right, bottom);
        d.setColorFilter(getHourHandColor(), PorterDuff.Mode.SRC_IN);
        d.draw(canvas);
        canvas.restore();

        // CUSTOM_ANALOG_2 draws a single date line on a panel styled by the day info, centered
        // three quarters of the way down the dial.
        if (Shared.ClockId.CUSTOM_ANALOG_2 == mClockId) {

            // Day values below 10 get a leading zero, so 5 becomes "05".
            String dateString = Util.getShortDayString(context, dayIndex) + ' '
                    + (date > 9 ? date : "0" + date) + ' '
                    + Util.getShortMonthString(context, month);
            paint.setTextSize(getTextSize());
            paint.setColor(getDayInfo().getTextColor());
            paint.getTextBounds(dateString, 0, dateString.length(), bounds);

            float padding = res.getDimension(R.dimen.draw_margin);

            // With a 220 px dial area, text 80 by 20 and padding 4: top = round(165 - 14) = 151,
            // bottom = round(151 + 28) = 179, left = round(70 - 4) = 66 and right = round(66 + 88)
            // = 154.
            top = Math.round((imgSize + clockPadding * 2) / 4.f * 3 - (bounds.height() / 2 + padding));
            bottom = Math.round(top + bounds.height() + padding * 2);
            left = Math.round(((imgSize + clockPadding * 2) - bounds.width()) / 2 - padding);
            right = Math.round(left + bounds.width() + padding * 2);
            d = res.getDrawable(getDayInfo().getBackgroundResId());
            d.clearColorFilter();
            d.setBounds(left, top, right, bottom);
            d.setColorFilter(getDayInfo().getBackgroundColor(), PorterDuff.Mode.SRC_IN);
            d.draw(canvas);
            // The paint is center-aligned, so x is the dial center. The baseline sits one padding
            // above the panel's bottom edge.
            canvas.drawText(dateString, (imgSize + clockPadding * 2) / 2, bottom - padding, paint);

        }
        // The bitmap is newly made on each call.
        return bm;
    }
}

/*
 * Holds the colours, text sizes and background of a user-styled typographic clock and renders it
 * into a Bitmap in one of seven layouts, chosen by mClockId. genClock reads the time for the
 * clock's place, a battery percentage and weather content. It measures each string with one shared
 * Paint, sizes the bitmap from those measures and then draws the parts row by row. writeToParcel
 * and the Parcel constructor must keep exactly the same field order. copy and clone carry the
 * settings from one instance to another, and fields inherited from ClockInfo, such as place, font
 * path and clock id, take part in both.
 */
package com.mivavan.clockwiget.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
 * Each colour field is an ARGB int passed to Paint.setColor or used as a SRC_IN tint, and each
 * size field is a text size passed to Paint.setTextSize before a string is measured or drawn.
 */
public class CustomTypoClockInfo extends ClockInfo {
    /**
     * Fill colour of the circle, dash line, straight and brown layouts; in the rectangle, square
     * and star layouts it tints the background drawable with SRC_IN instead.
     */
    private int mBackgroundColor;
    /**
     * Drawable resource loaded as the background by the rectangle, square and star layouts; the
     * other layouts paint a plain shape and ignore it.
     */
    private int mBackgroundResId;

    private int mBatteryColor;
    private float mBatterySize;

    private int mTemperatureColor;
    private float mTemperatureSize;
    private float mLowHighSize;
    private int mLowHighColor;

    private int mDateColor;
    private float mDateSize;

    private int mTimeColor;
    private float mTimeSize;

    private int mDayColor;
    private float mDaySize;

    private int mMonthColor;
    private float mMonthSize;

    private int mLocationColor;
    private float mLocationSize;

    /**
     * SRC_IN tint for the weather icon in the rectangle, straight, square, brown and star layouts;
     * the square layout also fills its hour/minute divider with it.
     */
    private int mIconColor;

    private int mNoteColor;
    private float mNoteSize;
    private float mIconSize;

    public CustomTypoClockInfo() {
        super();
    }

    /**
     * Copies the base settings through ClockInfo.copy and then every styling field of this class
     * through its setter; the other instance is only read.
     */
    public void copy(CustomTypoClockInfo another) {
        super.copy(another);

        setBackgroundColor(another.getBackgroundColor());
        setBackgroundResId(another.getBackgroundResId());

        setTimeColor(another.getTimeColor());
        setTimeSize(another.getTimeSize());

        setDateColor(another.getDateColor());
        setDateSize(another.getDateSize());

        setDayColor(another.getDayColor());
        setDaySize(another.getDaySize());

        setMonthColor(another.getMonthColor());
        setMonthSize(another.getMonthSize());

        setBatteryColor(another.getBatteryColor());
        setBatterySize(another.getBatterySize());

        setTemperatureColor(another.getTemperatureColor());
        setTemperatureSize(another.getTemperatureSize());

        setLocationColor(another.getLocationColor());
        setLocationSize(another.getLocationSize());

        setLowHighColor(another.getLowHighColor());
        setLowHighSize(another.getLowHighSize());

        setIconColor(another.getIconColor());
        setIconSize(another.getIconSize());

        setNoteColor(another.getNoteColor());
        setNoteSize(another.getNoteSize());
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. A
     * Parcel stores no field names, so one read out of step shifts every later value into the
     * wrong field.
     */
    protected CustomTypoClockInfo(Parcel source) {
        setAppWidgetId(source.readInt());
        setClockId(source.readInt());

        // A leading 1 means a Place block follows; 0 means none was written and the place is left
        // unset.
        if (source.readInt() == 1) {
            Place place = new Place();
            place.setCountry(source.readString());
            place.setName(source.readString());
            place.setWOEID(source.readString());
            place.setTimeOffset(source.readFloat());
            // Java evaluates constructor arguments left to right, so x is read before y, which
            // matches the write order of the centroid.
            PointF c = new PointF(source.readFloat(), source.readFloat());
            place.setCentroid(c);

            // Each admin level has its own 1/0 presence flag, followed by its type and then its
            // name when present.
            if (source.readInt() == 1) {
                place.setAdmin1(source.readString(), source.readString());
            }

            if (source.readInt() == 1) {
                place.setAdmin2(source.readString(), source.readString());
            }

            if (source.readInt() == 1) {
                place.setAdmin3(source.readString(), source.readString());
            }

            setPlace(place);
        }
        // Background, font path, the six colours and six sizes follow in the same grouped order as
        // the writer: day, time, date, battery, temperature, location.
        setBackgroundColor(source.readInt());
        setBackgroundResId(source.readInt());
        setFontPath(source.readString());

        //set misc color
        setDayColor(source.readInt());
        setTimeColor(source.readInt());
        setDateColor(source.readInt());
        setBatteryColor(source.readInt());
        setTemperatureColor(source.readInt());
        setLocationColor(source.readInt());

        //set misc size
        setDaySize(source.readFloat());
        setTimeSize(source.readFloat());
        setDateSize(source.readFloat());
        setBatterySize(source.readFloat());
        setTemperatureSize(source.readFloat());
        setLocationSize(source.readFloat());

        setLowHighColor(source.readInt());
        setIconColor(source.readInt());
        setNoteColor(source.readInt());
        setMonthColor(source.readInt());

        setLowHighSize(source.readFloat());
        setIconSize(source.readFloat());
        setNoteSize(source.readFloat());
        setMonthSize(source.readFloat());

        // Prototype id and pro flag come next; the flag travels as an int where 1 means true.
        setPrototypeId(source.readInt());
        setProVersion(source.readInt() == 1);

        setSizeFactor(source.readFloat());

        setPackageName(source.readString());
        setActivityName(source.readString());
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base ids, an optional place block, the styling values and the remaining base
     * fields. A new field must be added at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getAppWidgetId());
        dest.writeInt(getClockId());
        // The 1/0 marker lets the reader know whether the place block follows, so a null place
        // writes a single 0.
        if (getPlace() != null) {
            dest.writeInt(1);
            dest.writeString(getPlace().getCountry());
            dest.writeString(getPlace().getName());
            dest.writeString(getPlace().getWOEID());
            dest.writeFloat(getPlace().getTimeOffset());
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
        dest.writeInt(getBackgroundColor());
        dest.writeInt(getBackgroundResId());
        dest.writeString(getFontPath());

        //misc color
        dest.writeInt(getDayColor());
        dest.writeInt(getTimeColor());
        dest.writeInt(getDateColor());
        dest.writeInt(getBatteryColor());
        dest.writeInt(getTemperatureColor());
        dest.writeInt(getLocationColor());

        //misc size
        dest.writeFloat(getDaySize());
        dest.writeFloat(getTimeSize());
        dest.writeFloat(getDateSize());
        dest.writeFloat(getBatterySize());
        dest.writeFloat(getTemperatureSize());
        dest.writeFloat(getLocationSize());

        dest.writeInt(getLowHighColor());
        dest.writeInt(getIconColor());
        dest.writeInt(getNoteColor());
        dest.writeInt(getMonthColor());

        dest.writeFloat(getLowHighSize());
        dest.writeFloat(getIconSize());
        dest.writeFloat(getNoteSize());
        dest.writeFloat(getMonthSize());

        dest.writeInt(getPrototypeId());
        // A boolean has no direct slot here, so it is written as 1 or 0.
        dest.writeInt(isProVersion() ? 1 : 0);

        dest.writeFloat(getSizeFactor());

        dest.writeString(getPackageName());
        dest.writeString(getActivityName());
    }

    /**
     * Android uses this creator to rebuild single instances and typed arrays from a Parcel.
     */
    public static Parcelable.Creator<CustomTypoClockInfo> CREATOR = new Parcelable.Creator<CustomTypoClockInfo>() {

        @Override
        public CustomTypoClockInfo[] newArray(int size) {
            return new CustomTypoClockInfo[size];
        }

        @Override
        public CustomTypoClockInfo createFromParcel(Parcel source) {
            return new CustomTypoClockInfo(source);
        }
    };

    /**
     * Builds a new instance by direct field assignment rather than through copy. mPlace and
     * mPrototype are assigned by reference, so the clone points at the same objects as this
     * instance.
     */
    @Override
    public ClockInfo clone() {
        CustomTypoClockInfo cloned = new CustomTypoClockInfo();

        cloned.mFontPath = mFontPath;
        cloned.mClockId = mClockId;
        cloned.mPlace = mPlace;
        cloned.mBackgroundColor = mBackgroundColor;
        cloned.mBackgroundResId = mBackgroundResId;

        cloned.mBatteryColor = mBatteryColor;
        cloned.mBatterySize = mBatterySize;

        cloned.mTemperatureColor = mTemperatureColor;
        cloned.mTemperatureSize = mTemperatureSize;

        cloned.mDateColor = mDateColor;
        cloned.mDateSize = mDateSize;

        cloned.mTimeColor = mTimeColor;
        cloned.mTimeSize = mTimeSize;

        cloned.mDayColor = mDayColor;
        cloned.mDaySize = mDaySize;

        cloned.mLocationColor = mLocationColor;
        cloned.mLocationSize = mLocationSize;

        cloned.mLowHighColor = mLowHighColor;
        cloned.mNoteColor = mNoteColor;
        cloned.mIconColor = mIconColor;
        cloned.mMonthColor = mMonthColor;

        cloned.mLowHighSize = mLowHighSize;
        cloned.mNoteSize = mNoteSize;
        cloned.mIconSize = mIconSize;
        cloned.mMonthSize = mMonthSize;

        cloned.mPrototype = mPrototype;
        cloned.mPrototypeId = mPrototypeId;
        cloned.mIsPro = mIsPro;

        cloned.mIsChanged = mIsChanged;
        // Size factor, package name and activity name go through the setters, while the other
        // fields are assigned directly.
        cloned.setSizeFactor(mSizeFactor);

        cloned.setPackageName(mPackageName);
        cloned.setActivityName(mActivityName);
        return cloned;
    }

    public void setBackgroundResId(int resId) {
        mBackgroundResId = resId;
    }

    public int getBackgroundResId() {
        return mBackgroundResId;
    }

    public void setBackgroundColor(int mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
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

    public void setBatteryColor(int color) {
        mBatteryColor = color;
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

    public void setTimeSize(float size) {
        mTimeSize = size;
    }

    public float getTimeSize() {
        return mTimeSize;
    }

    public void setDateSize(float size) {
        mDateSize = size;
    }

    public float getDateSize() {
        return mDateSize;
    }

    public void setBatterySize(float size) {
        mBatterySize = size;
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

    public int getIconColor() {
        return mIconColor;
    }

    public void setIconColor(int mIconColor) {
        this.mIconColor = mIconColor;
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

    @Override
    public String toString() {
        // Joins the main text sizes into one line for logging.
        StringBuilder sb = new StringBuilder();
        sb.append("time size : ").append(getTimeSize()).append("day size : ").append(getDaySize()).append("date size : ")
                .append(getDateSize()).append("battery size : ").append(getBatterySize()).append("time zone size : ")
                .append(getLocationSize());
        return sb.toString();
    }

    /**
     * Renders the clock for the current time into a new ARGB_8888 bitmap. Each branch measures its
     * strings, derives the bitmap size and then draws. If mClockId matches none of the seven
     * branches, null is returned. With onUpdate false the battery level is refreshed from the
     * system first.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public Bitmap genClock(Context context, boolean onUpdate) {
        Bitmap bm = null;
        // Time fields come from the calendar returned for the clock's place. MONTH is zero based
        // and DAY_OF_WEEK is 1 for Sunday.
        Calendar cal = getClockCalendar(getPlace());
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);
        int d = cal.get(Calendar.DAY_OF_WEEK);
        int date = cal.get(Calendar.DATE);
        int mon = cal.get(Calendar.MONTH);
        DataHelper helper = DataHelper.getInstance(context);
        // Starts from the last stored level, so an update pass shows that value without querying
        // the system.
        int percent = helper.getBatteryLevel();
        if (!onUpdate) {
            // Registering a null receiver returns the current sticky battery broadcast without
            // actually registering anything.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
            if (level >= 0 && scale > 0) {
                // The ratio is scaled to a percentage and truncated by the cast: level 45 with
                // scale 100 gives 45, level 3 with scale 4 gives 75, and 0.456 of the scale gives
                // 45.
                int p = (int) ((level * 1.0f / scale) * 100);
                // Only a changed value is written back through the helper, so repeated calls with
                // the same level do no storage work.
                if (p != percent) {
                    percent = p;
                    helper.insertBatteryLevel(p);
                }

            }
        }

        Resources res = context.getResources();
        Paint paint = new Paint();

        //Config
        paint.setAntiAlias(true);
        // Anti-aliasing and dithering stay on for every draw below, because one Paint is reused
        // for every element.
        paint.setDither(true);
        // An empty font path keeps the default typeface; otherwise the font is loaded from the app
        // assets.
        if (!TextUtils.isEmpty(getFontPath())) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), getFontPath());
            paint.setTypeface(tf);
        }

        Rect bounds = new Rect();
        // content supplies location, weather note, temperatures and icon. Several branches
        // overwrite content.location with a shortened form before drawing it.
        ClockContent content = Util.getClockContent(context, getPlace(), true);
        if (Shared.ClockId.CUSTOM_TYPO_CIRCLE == mClockId) {
            //Normal circle clock
            String sOut;
            // Zero-padded 24-hour time: hour 7 and minute 5 give 07:05.
            sOut = (h > 9 ? h : "0" + h) + ":" + (m > 9 ? m : "0" + m);

            paint.setTextSize(getTimeSize());
            paint.getTextBounds(sOut, 0, sOut.length(), bounds);
            int sH = bounds.height();

            // Day row reads as short day name, two-digit date and short month, all upper case.
            String dayS = Util.getShortDayString(context, d).toUpperCase() + " ";

            dayS += "" + (date > 9 ? date : "0" + date);
            dayS += " " + Util.getShortMonthString(context, mon).toUpperCase();

            paint.setTextSize(getDaySize());
            paint.getTextBounds(dayS, 0, dayS.length(), bounds);
            int dH = bounds.height();

            //Battery
            String batS = percent + "%";
            // Battery row height is measured on the actual percentage text, such as 87%.
            paint.setTextSize(getBatterySize());
            paint.getTextBounds(batS, 0, batS.length(), bounds);
            int bH = bounds.height();

            // Icon height keeps the drawable's aspect ratio: width 48 with a 64 by 32 drawable
            // gives 48 / 64 * 32 = 24.
            int iconW = Math.round(res.getDimension(R.dimen.custom_typo_circle_icon_width));
            int iconH = Math.round(iconW * 1.0f / content.icon.getIntrinsicWidth()
                    * content.icon.getIntrinsicHeight());

            // Location and weather are first measured as one line joined by a comma and space,
            // which is how they are drawn when they fit.
            paint.setTextSize(getLocationSize());
            paint.getTextBounds(content.location + ", " + content.weatherInfo, 0,
                    (content.location + ", " + content.weatherInfo).length(), bounds);
            int locH = bounds.height();
            int locW = bounds.width();

            //Temperature
            paint.setTextSize(getTemperatureSize());
            paint.getTextBounds(content.temp, 0, content.temp.length(), bounds);
            int tH = bounds.height();
            int tW = bounds.width();

            float wH = 0;

            int padding = Math.round(res.getDimension(R.dimen.clock_padding));
            float pad = res.getDimension(R.dimen.typo_circle_margin);
            // size starts as the circle diameter and is enlarged below when the rows do not fit.
            int size = Math.round(res.getDimension(R.dimen.widget_4_3_height));
            boolean moved = false;
            //location and weather length > widget height
            if (locW >= size) {
                // A joined line at least as wide as the circle is split onto two centred lines.
                // The location is measured alone and shortened to the resource length when needed,
                // and wH keeps the height of the separate weather line.
                moved = true;
                paint.setTextSize(getLocationSize());
                paint.getTextBounds(content.location, 0, content.location.length(), bounds);
                float length = res.getDimension(R.dimen.custom_typo_circle_location_length);
                if (length < bounds.width()) {
                    content.location = Util.getSplitString(content.location, bounds.width(), length);
                }
                locH = bounds.height();
                locW = bounds.width();
                paint.getTextBounds(content.weatherInfo, 0, content.weatherInfo.length(), bounds);
                wH = bounds.height();
            }
            // space is the free margin above and below the stack: the diameter minus every row
            // height and two pads, halved. For example, size 300, rows summing 200 and pad 30 give
            // (300 - 200 - 60) / 2 = 20.
            float space = (size - bH - sH - dH - locH - tH - iconH - 2 * pad) / 2;

            // A margin below pad grows the diameter by twice the shortfall: in the example, space
            // 20 against pad 30 makes size 320 and space 30.
            if (space < pad) {
                size += 2 * (pad - space);
                space = pad;
            }

            // The extra weather line in the split case adds its height plus one pad to the
            // diameter.
            if (moved) size += (wH + pad);

            // The bitmap is a square of the diameter plus padding on every side, and the circle is
            // centred in it with radius size / 2.
            bm = Bitmap.createBitmap(size + 2 * padding, size + 2 * padding, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);

            paint.setColor(getBackgroundColor());
            // size / 2 is integer division, so an odd diameter rounds the centre and radius down
            // by half a pixel.
            canvas.drawCircle(padding + size / 2, padding + size / 2, size / 2, paint);

            paint.setTextAlign(Paint.Align.CENTER);

            float x = padding + size / 2;
            // Baselines start one margin plus the battery height down, then advance by pad plus
            // the next row's height through time, date, location and temperature.
            float y = padding + space + bH;
            paint.setTextSize(getBatterySize());
            paint.setColor(getBatteryColor());
            canvas.drawText(batS, x, y, paint);

            y += pad + sH;
            paint.setTextSize(getTimeSize());
            paint.setColor(getTimeColor());
            canvas.drawText(sOut, x, y, paint);

            y += pad + dH;
            paint.setTextSize(getDateSize());
            paint.setColor(getDateColor());
            canvas.drawText(dayS, x, y, paint);


            if (!TextUtils.isEmpty(content.location)) {
                // In the one-line case, the location is left-aligned at the left end of the
                // measured joined width and the weather is right-aligned at its right end. The
                // pair is centred as a whole while each part keeps its own colour.
                if (!moved) {
                    paint.setTextSize(getLocationSize());
                    paint.setColor(getLocationColor());
                    paint.setTextAlign(Paint.Align.LEFT);

                    float sx = x - locW / 2;
                    y += pad + locH;

                    // The comma is appended only when weather text follows it on the same line.
                    canvas.drawText(content.location + (TextUtils.isEmpty(content.weatherInfo) ? "" : ","), sx, y, paint);

                    if (!TextUtils.isEmpty(content.weatherInfo)) {
                        paint.setColor(getNoteColor());
                        paint.setTextAlign(Paint.Align.RIGHT);
                        sx = x + locW / 2;
                        canvas.drawText(content.weatherInfo, sx, y, paint);
                    }
                    // Restores centre alignment, which the temperature row below depends on.
                    paint.setTextAlign(Paint.Align.CENTER);
                } else {
                    // In the split case, the location and the weather note are each centred on x
                    // on their own baselines.
                    paint.setTextSize(getLocationSize());
                    paint.setColor(getLocationColor());
                    y += pad + locH;
                    canvas.drawText(content.location, x, y, paint);

                    if (!TextUtils.isEmpty(content.weatherInfo)) {
                        paint.setColor(getNoteColor());
                        y += pad + wH;
                        canvas.drawText(content.weatherInfo, x, y, paint);
                    }
                }
            }

            // The temperature row, low/high values and icon are drawn only when a low temperature
            // string is present.
            if (!TextUtils.isEmpty(content.lowTemp)) {
                paint.setColor(getTemperatureColor());
                paint.setTextSize(getTemperatureSize());
                y += pad + tH;
                canvas.drawText(content.temp, x, y, paint);

                paint.setTextSize(getLowHighSize());
                paint.setColor(getLowHighColor());

                paint.getTextBounds(content.lowTemp, 0, content.lowTemp.length(), bounds);
                paint.setTextAlign(Paint.Align.RIGHT);
                // Moves the low/high baseline up by half the height difference, so the smaller
                // text sits vertically centred on the temperature.
                float sy = y - (tH - bounds.height()) / 2;
                // Low ends 2 pad left of the temperature text and high starts 2 pad right of it,
                // which mirrors the two around x.
                float sx = x - tW / 2 - 2 * pad;
                canvas.drawText(content.lowTemp, sx, sy, paint);


                paint.setTextAlign(Paint.Align.LEFT);
                sx = x + tW / 2 + 2 * pad;
                canvas.drawText(content.highTemp, sx, sy, paint);

                // The icon is centred on x with its top one pad above the temperature baseline.
                int top = Math.round(y - pad);
                int bottom = top + iconH;
                int left = Math.round(x - iconW / 2);
                int right = left + iconW;

                // Any tint on the drawable is cleared, so this layout shows the icon in its own
                // colours.
                content.icon.clearColorFilter();
                content.icon.setBounds(left, top, right, bottom);
                content.icon.draw(canvas);
            }


        } else if (Shared.ClockId.CUSTOM_TYPO_RECTANGLE == mClockId) {
            //Rectangle clock
            String sOut = (h > 9 ? h : "0" + h) + ":" + (m > 9 ? m : "0" + m);

            // Time is measured on the sample 00:00, so the layout width does not shift as the
            // digits change.
            paint.setTextSize(getTimeSize());
            paint.getTextBounds("00:00", 0, 5, bounds);
            int sH = bounds.height();
            int sW = bounds.width();

            String dayS = Util.getDayString(context, d, -1).toUpperCase();

            paint.setTextSize(getDaySize());
            paint.getTextBounds(dayS, 0, dayS.length(), bounds);
            int dW = bounds.width();
            int dH = bounds.height();

            // labelW, the wider of the time and day name, sets the content width; the bitmap adds
            // the left padding on both sides.
            int labelW = Math.max(sW, dW);

            // dd/MM with the month shifted from zero based: date 3 in January gives 03/01.
            String dayDateS = "" + (date > 9 ? date : "0" + date);
            dayDateS += "/" + ((mon + 1) > 9 ? mon + 1 : "0" + (mon + 1));

            paint.setTextSize(getDateSize());
            paint.getTextBounds(dayDateS, 0, dayDateS.length(), bounds);
            int ddH = bounds.height();

            //Battery
            String batS = percent + "%";
            paint.setTextSize(getBatterySize());
            paint.getTextBounds(batS, 0, batS.length(), bounds);
            int baH = bounds.height();

            float iconW = res.getDimension(R.dimen.custom_typo_rectangle_icon_width);
            float iconH = iconW / content.icon.getIntrinsicWidth() * content.icon.getIntrinsicHeight();

            paint.setTextSize(getNoteSize());
            paint.getTextBounds(content.weatherInfo, 0, content.weatherInfo.length(), bounds);
            int nH = bounds.height();
            int nW = bounds.width();

            paint.setTextSize(getLocationSize());
            paint.getTextBounds(content.location, 0, content.location.length(), bounds);
            int lH = bounds.height();
            // A location wider than labelW is shortened to that width by Util.getSplitString; lH
            // keeps the height measured before shortening.
            if (labelW < bounds.width()) {
                content.location = Util.getSplitString(content.location, bounds.width(), labelW);
            }

            float pad = res.getDimension(R.dimen.clock_padding);
            float topPad = pad + res.getDimension(R.dimen.custom_typo_rectangle_top_pad);
            float leftPad = pad + res.getDimension(R.dimen.custom_typo_rectangle_left_pad);
            float margin = res.getDimension(R.dimen.custom_typo_rectangle_pad);
            float divider = res.getDimension(R.dimen.custom_typo_rectangle_divider);

            // Height stacks the top padding, icon, weather note, divider and five text rows, with
            // five margins between them.
            float total = topPad + iconH + nH + 2 * margin + divider + sH + dH + ddH + lH + baH + 3 * margin;
            float clockWidth = labelW + leftPad * 2;

            bm = Bitmap.createBitmap(Math.round(clockWidth), Math.round(total), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);

            // The background drawable is stretched to the bitmap and tinted with SRC_IN, so the
            // colour shows only where the drawable is opaque.
            Drawable bk = res.getDrawable(getBackgroundResId());
            bk.clearColorFilter();
            bk.setBounds(0, 0, bm.getWidth(), bm.getHeight());
            bk.setColorFilter(getBackgroundColor(), PorterDuff.Mode.SRC_IN);
            bk.draw(canvas);

            float x = clockWidth / 2;
            // The divider sits one margin below the weather note and is filled with the time
            // colour, which the time text then reuses.
            float y = iconH + margin + nH + margin;
            paint.setColor(getTimeColor());
            canvas.drawRect(leftPad, y, clockWidth - leftPad, y + divider, paint);

            // Each following baseline moves down by that row's height plus one margin: time, day
            // name, date, location, battery.
            y += sH + margin;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(getTimeSize());
            canvas.drawText(sOut, x, y, paint);

            y += dH + margin;
            paint.setTextSize(getDaySize());
            paint.setColor(getDayColor());
            canvas.drawText(dayS, x, y, paint);

            y += ddH + margin;
            paint.setTextSize(getDateSize());
            paint.setColor(getDateColor());
            canvas.drawText(dayDateS, x, y, paint);

            y += lH + margin;
            paint.setTextSize(getLocationSize());
            paint.setColor(getLocationColor());
            canvas.drawText(content.location, x, y, paint);

            y += baH + margin;
            paint.setTextSize(getBatterySize());
            paint.setColor(getBatteryColor());
            canvas.drawText(batS, x, y, paint);

            // The icon is anchored to the top right corner, inside the left padding and flush with
            // the top edge.
            int right = Math.round(clockWidth - leftPad);
            int left = right - Math.round(iconW);
            int top = 0;
            int bottom = Math.round(iconH);

            content.icon.setBounds(left, top, right, bottom);
            content.icon.setColorFilter(getIconColor(), PorterDuff.Mode.SRC_IN);
            content.icon.draw(canvas);

            // The weather note baseline sits just below the icon, half a margin under the note's
            // own height.
            y = iconH + nH + margin / 2;

            paint.setTextSize(getNoteSize());
            paint.setColor(getNoteColor());
            // A note narrower than the time is right-aligned under the icon; a wider one stays
            // centred on the bitmap.
            if (nW < sW) {
                paint.setTextAlign(Paint.Align.RIGHT);
                x = clockWidth - leftPad;
            }
            canvas.drawText(content.weatherInfo, x, y, paint);

            // Low and high are right-aligned one margin left of the icon. High sits on the icon's
            // bottom line and low above it, raised by high's height plus half a margin.
            x = clockWidth - leftPad - iconW - margin;
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(getLowHighSize());
            paint.setColor(getLowHighColor());
            y = iconH;

            paint.getTextBounds(content.highTemp, 0, content.highTemp.length(), bounds);
            float ty = y;
            canvas.drawText(content.highTemp, x, ty, paint);

            ty -= margin / 2 + bounds.height();

            canvas.drawText(content.lowTemp, x, ty, paint);

            // The current temperature is left-aligned at the left padding and shares the icon's
            // bottom line as its baseline.
            x = leftPad;
            paint.setTextSize(getTemperatureSize());
            paint.setColor(getTemperatureColor());
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(content.temp, x, y, paint);
        } else if (Shared.ClockId.CUSTOM_TYPO_DASH_LINE == mClockId) {
            //Dash line clock
            String mS = "";
            // 12-hour display: 12 and later are PM. Hours above 12 are reduced, so 13 prints "01",
            // 12 stays "12" and 0 prints "12".
            if (h >= 12) {
                mS += res.getString(R.string.pm);
            } else mS += res.getString(R.string.am);

            if (h > 12) h -= 12;
            else if (h == 0) h = 12;
            String hS = "";
            if (h > 9) {
                hS += h;
            } else {
                hS += "0" + h;
            }

            // Minutes carry a leading dot and the trailing AM/PM string, forming one left-aligned
            // run after the hour.
            String minS = "." + ((m > 9 ? m : "0" + m) + mS);

            paint.setTextSize(getTimeSize());
            // The hour is measured on 00 and the minutes on .00am at two thirds of the time size,
            // so the layout stays fixed as the digits change.
            paint.getTextBounds("00", 0, 2, bounds);
            int hH = bounds.height();
            int hW = bounds.width();

            paint.setTextSize(getTimeSize() / 3 * 2);
            paint.getTextBounds(".00am", 0, 5, bounds);
            int mH = bounds.height();
            int mW = bounds.width();


            String dateS = Util.getShortDayString(context, d) + ", " + Util.getShortMonthString(context, mon)
                    + " " + (date > 9 ? date : "0" + date);

            paint.setTextSize(getDateSize());
            paint.getTextBounds(mS, 0, 2, bounds);
            // dateH comes from the bounds of the first 10 characters of dateS at the date size.
            paint.getTextBounds(dateS, 0, 10, bounds);
            int dateH = bounds.height();

            //Battery
            String batS = percent + "%";
            // Battery width is kept because the location is drawn right after the battery text on
            // the same line.
            paint.setTextSize(getBatterySize());
            paint.getTextBounds(batS, 0, batS.length(), bounds);
            int bH = bounds.height();
            int bW = bounds.width();

            content.icon.clearColorFilter();
            float iconW = res.getDimension(R.dimen.custom_typo_dash_line_icon_width);
            float iconH = iconW / content.icon.getIntrinsicWidth() * content.icon.getIntrinsicHeight();
            paint.setTextSize(getLocationSize());
            paint.getTextBounds(content.location, 0, content.location.length(), bounds);
            int lW = bounds.width();

            //Temperature
            paint.setTextSize(getTemperatureSize());
            paint.getTextBounds(content.temp, 0, content.temp.length(), bounds);
            int tH = bounds.height();
            int tW = bounds.width();

            paint.setTextSize(getLowHighSize());
            paint.getTextBounds(content.lowTemp, 0, content.lowTemp.length(), bounds);
            int lhH = bounds.height();

            paint.setTextSize(getNoteSize());
            paint.getTextBounds(content.weatherInfo, 0, content.weatherInfo.length(), bounds);
            int wH = bounds.height();
            int wW = bounds.width();

            float pad = res.getDimension(R.dimen.custom_typo_dash_line_pad);

            // When battery plus location would exceed the fixed line width, the location is
            // shortened to the width left after the battery text.
            float needW = bW + lW;
            float fixedW = res.getDimension(R.dimen.custom_typo_dash_line_net_width);
            float width = res.getDimension(R.dimen.widget_width);
            int p = Math.round(res.getDimension(R.dimen.clock_padding));

            if (needW > fixedW) {
                float len = fixedW - bW;
                content.location = Util.getSplitString(content.location, lW, len);
            }

            Drawable lineDr = res.getDrawable(R.drawable.custom_typo_dashline_line);
            // Square bitmap of the widget width plus padding; a background circle and the
            // dash-line drawable both fill the inner square.
            bm = Bitmap.createBitmap(Math.round(width) + p * 2, Math.round(width) + p * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            paint.setColor(getBackgroundColor());
            canvas.drawCircle(width / 2 + p, width / 2 + p, width / 2, paint);
            lineDr.setBounds(p, p, Math.round(width + p), Math.round(width + p));
            lineDr.draw(canvas);

            // The hour baseline sits above the vertical centre by half the battery height plus 1.5
            // pad, leaving the lower half for battery and weather.
            float y = (width - bH) / 2 - 3 * pad / 2 + p;
            // x is the seam between the right-aligned hour and the left-aligned minutes, placed to
            // centre both. With width 300, hW 80 and mW 100 (ignoring p), x = 140, so the pair
            // spans 60 to 240 around the centre 150.
            float x = (hW + width - mW) / 2 + p;

            //Draw hour
            paint.setTextSize(getTimeSize());
            paint.setColor(getTimeColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(hS, x, y, paint);

            // Moves the minute baseline so the top of the smaller minute text lines up with the
            // top of the hour digits.
            y = y - hH + mH;
            paint.setTextSize(getTimeSize() / 3 * 2);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(minS, x, y, paint);

            // The date row sits half a pad below the minutes, starting at the same seam x.
            y += pad / 2 + dateH;
            paint.setTextSize(getDateSize());
            paint.setColor(getDateColor());
            canvas.drawText(dateS, x, y, paint);

            //Draw battery & location || temperature
            y = (bH + width) / 2 + p;
            // The lower block starts just below the centre; the battery begins at the left end of
            // the fixed-width line, which is centred in the widget.
            x = (width - fixedW) / 2 + p;

            paint.setTextSize(getBatterySize());
            paint.setColor(getBatteryColor());
            canvas.drawText(batS, x, y, paint);

            paint.setTextSize(getLocationSize());
            paint.setColor(getLocationColor());
            x += bW;
            // The location follows the battery text directly, separated by a dot.
            canvas.drawText("." + content.location, x, y, paint);

            // The temperature row starts under the location text, one pad plus the temperature
            // height lower.
            y += tH + pad;
            paint.setTextSize(getTemperatureSize());
            paint.setColor(getTemperatureColor());
            canvas.drawText(content.temp, x, y, paint);
            x += tW;

            paint.setTextSize(getLowHighSize());
            paint.setColor(getLowHighColor());
            canvas.drawText(content.highTemp, x, y, paint);

            // High stays on the temperature baseline and low is raised so its top matches the
            // temperature top.
            y = y - tH + lhH;
            canvas.drawText(content.lowTemp, x, y, paint);

            // The icon is anchored at the bottom left, two pads in from the circle's left side and
            // one pad above its bottom.
            int left = Math.round(2 * pad + p);
            int right = Math.round(left + iconW);
            int bottom = Math.round(width - pad + p);
            int top = Math.round(bottom - iconH);

            content.icon.setBounds(left, top, right, bottom);
            content.icon.draw(canvas);

            // Weather text wider than len is split at the position from Util.getSplitPosition, and
            // the baseline is lowered so the two lines centre on the icon; a single line is
            // centred on the icon directly.
            float len = res.getDimension(R.dimen.custom_typo_dash_line_weather_length);
            int position = 0;
            if (len < wW) {
                y = (top + bottom + wH * 2 + pad) / 2;
                position = Util.getSplitPosition(content.weatherInfo, wW, len);
            } else {
                y = (top + bottom + wH) / 2;
            }
            x = right;

            paint.setTextSize(getNoteSize());
            paint.setColor(getNoteColor());
            // A position of 0 or less keeps the note on one line to the right of the icon.
            if (position <= 0) {
                canvas.drawText(content.weatherInfo, x, y, paint);
            } else {
                String firstHalf = content.weatherInfo.substring(0, position);
                // The character at position is dropped between the halves. The second half goes on
                // the lower baseline and the first half one line above it.
                String secondHalf = content.weatherInfo.substring(position + 1, content.weatherInfo.length());
                canvas.drawText(secondHalf, x, y, paint);
                float ty = y - wH - pad / 3;
                canvas.drawText(firstHalf, x, ty, paint);
            }
        } else if (Shared.ClockId.CUSTOM_TYPO_STRAIGHT == mClockId) {
            //Straight clock
            float w = res.getDimension(R.dimen.typo_straight_width);

            // Row heights below come from the sample glyphs T and 0, so they do not depend on the
            // actual day, date or time text.
            String dayS = Util.getShortDayString(context, d);
            paint.setTextSize(getDaySize());
            paint.getTextBounds("T", 0, 1, bounds);
            int dH = bounds.height();

            String dateS = "" + (date > 9 ? date : "0" + date);
            paint.setTextSize(getDateSize());
            paint.getTextBounds("0", 0, 1, bounds);
            int dateH = bounds.height();

            String monS = Util.getShortMonthString(context, mon);

            paint.setTextSize(getTimeSize());
            paint.getTextBounds("0", 0, 1, bounds);
            int timeH = bounds.height();

            float pad = res.getDimension(R.dimen.typo_straight_pad);
            // Height is the three left-column rows plus four pads: one above each row and one at
            // the bottom.
            float bH = dH + dateH + timeH + 4 * pad;

            bm = Bitmap.createBitmap(Math.round(w), Math.round(bH), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);

            paint.setColor(getBackgroundColor());
            canvas.drawRect(0, 0, w, bH, paint);

            // The left column is right-aligned at 2w/5 minus 2pad/3 and the right column
            // left-aligned at 2w/5 plus 2pad/3: w 300 and pad 15 leave the gap between 110 and
            // 130.
            float x = 2 * w / 5 - 2 * pad / 3;

            float y = pad + dH;
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getDayColor());
            paint.setTextSize(getDaySize());
            canvas.drawText(dayS, x, y, paint);

            y += dateH + pad;
            // The month name comes before the two-digit date on the second row.
            dateS = monS + " " + dateS;
            paint.setColor(getDateColor());
            paint.setTextSize(getDateSize());
            canvas.drawText(dateS, x, y, paint);

            y += timeH + pad;
            String time = (h > 9 ? "" + h : "0" + h) + ":" + (m > 9 ? "" + m : "0" + m);
            paint.setTextSize(getTimeSize());
            paint.setColor(getTimeColor());
            canvas.drawText(time, x, y, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            x = (2 * w / 5) + (2 * pad / 3);
            // The right column starts on the day row baseline, beginning with the battery
            // percentage.
            y = pad + dH;

            //Draw battery level
            paint.setTextSize(getBatterySize());
            paint.setColor(getBatteryColor());
            canvas.drawText(percent + "%", x, y, paint);

            if (!TextUtils.isEmpty(content.location)) {
                paint.setTextSize(getLocationSize());
                paint.setColor(getLocationColor());
                paint.getTextBounds(content.location, 0, content.location.length(), bounds);
                // A location wider than the resource length is shortened before its height is used
                // to step the baseline.
                float len = res.getDimension(R.dimen.custom_typo_straight_location_length);

                if (len < bounds.width()) {
                    content.location = Util.getSplitString(content.location, bounds.width(), len);
                }
                y += bounds.height() + pad;
                canvas.drawText(content.location, x, y, paint);
            }

            if (!TextUtils.isEmpty(content.lowTemp)) {
                paint.setTextSize(getTemperatureSize());
                paint.setColor(getTemperatureColor());
                paint.getTextBounds(content.temp, 0, content.temp.length(), bounds);
                y += pad + bounds.height();
                canvas.drawText(content.temp, x, y, paint);

                paint.setTextSize(getLowHighSize());
                paint.setColor(getLowHighColor());
                paint.getTextBounds(content.lowTemp + "-" + content.highTemp, 0, (content.lowTemp + "-" + content.highTemp).length(), bounds);
                // The low-high baseline is pinned to the time row baseline: pad + dH, then + dateH
                // + pad, then + timeH + pad sum to 3pad + dH + dateH + timeH.
                y = 3 * pad + dH + dateH + timeH;
                canvas.drawText(content.lowTemp + "-" + content.highTemp, x, y, paint);

                float iconW = res.getDimension(R.dimen.custom_typo_straight_icon_width);
                float iconH = iconW / content.icon.getIntrinsicWidth() * content.icon.getIntrinsicHeight();

                int lhH = bounds.height();
                // Left edge of the icon, just after the low-high text
                float l = bounds.width() + x + res.getDimension(R.dimen.custom_typo_straight_margin);

                //Draw weather info
                float px = l + iconW / 2;
                paint.setTextSize(getNoteSize());
                paint.setColor(getNoteColor());
                paint.setTextAlign(Paint.Align.CENTER);
                paint.getTextBounds(content.weatherInfo, 0, content.weatherInfo.length(), bounds);
                // The weather text is centred over the icon unless its left half would reach past
                // the icon's left edge; in that case it is left-aligned at that edge.
                if (px - bounds.width() / 2 <= l) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    px = l;
                }
                canvas.drawText(content.weatherInfo, px, y, paint);

                px -= iconW / 2;
                // The icon's bottom sits one pad plus the low-high text height above the bitmap's
                // bottom edge.
                y = bH - pad - lhH;

                //Draw weather icon
                int left = Math.round(l);
                int right = Math.round(left + iconW);
                int bottom = Math.round(y);
                int top = Math.round(bottom - iconH);

                content.icon.setBounds(left, top, right, bottom);
                content.icon.clearColorFilter();
                content.icon.setColorFilter(getIconColor(), PorterDuff.Mode.SRC_IN);
                content.icon.draw(canvas);
            } else {
                // Without temperatures, the weather note alone is centred between the last drawn
                // row and the bottom of the bitmap.
                paint.setColor(getNoteColor());
                paint.setTextSize(getNoteSize());
                paint.getTextBounds(content.weatherInfo, 0, content.weatherInfo.length(), bounds);
                y = (bH + y + bounds.height()) / 2;
                canvas.drawText(content.weatherInfo, x, y, paint);
            }
        } else if (Shared.ClockId.CUSTOM_TYPO_SQUARE == mClockId) {
            //Square clock
            Drawable bck = res.getDrawable(getBackgroundResId());
            // Any leftover tint is cleared before the drawable is tinted with the background
            // colour further down.
            bck.clearColorFilter();

            String hS = "", mS = "";
            hS = h > 9 ? "" + h : "0" + h;
            mS = m > 9 ? "" + m : "0" + m;

            paint.setTextSize(getTimeSize());
            // Hour and minute heights use the sample 00, so the stack height is the same for every
            // time.
            paint.getTextBounds("00", 0, 2, bounds);
            int sH = bounds.height();

            String dS = "", dayS = "";
            dS = "" + (date > 9 ? date : "0" + date);
            paint.setTextSize(getDateSize());
            paint.getTextBounds("00", 0, 2, bounds);

            dayS = Util.getDayString(context, d, -1).toUpperCase();

            paint.setTextSize(getDaySize());
            paint.getTextBounds(dayS, 0, dayS.length(), bounds);
            int dH = bounds.height();
            int dW = bounds.width();

            String monthS = Util.getShortMonthString(context, mon).toUpperCase();

            //Batt
            String battS = percent + "%";

            paint.setTextSize(getBatterySize());
            // Battery height is measured on the digits only, without the percent sign.
            paint.getTextBounds("" + percent, 0, ("" + percent).length(), bounds);
            int bH = bounds.height();

            float iconW = res.getDimension(R.dimen.custom_typo_square_icon_width);
            float iconH = iconW / content.icon.getIntrinsicWidth() * content.icon.getIntrinsicHeight();

            paint.setTextSize(getTemperatureSize());
            // Sample strings fix the temperature widths: 00C for the current value and 00C-00C for
            // the low-high pair.
            paint.getTextBounds("00C", 0, 3, bounds);
            int tW = bounds.width();
            int tH = bounds.height();

            paint.setTextSize(getLowHighSize());
            paint.getTextBounds("00C-00C", 0, 7, bounds);
            int hW = bounds.width();

            paint.setTextSize(getLocationSize());
            paint.getTextBounds(content.location, 0, content.location.length(), bounds);

            float len = res.getDimension(R.dimen.custom_typo_square_location_length);
            // A long location is shortened to len and measured again, so lW matches the text that
            // is drawn.
            if (len < bounds.width()) {
                content.location = Util.getSplitString(content.location, bounds.width(), len);
                paint.getTextBounds(content.location, 0, content.location.length(), bounds);
            }
            int lW = bounds.width();

            paint.setTextSize(getNoteSize());
            paint.getTextBounds(content.weatherInfo, 0, content.weatherInfo.length(), bounds);
            int wW = bounds.width();
            int wH = bounds.height();

            //Padding left + Padding top of time
            float padding = res.getDimension(R.dimen.clock_padding);
            float pad = res.getDimension(R.dimen.custom_typo_square_pad);
            float leftPad = padding + res.getDimension(R.dimen.custom_typo_square_pad_left);
            float topPad = padding + res.getDimension(R.dimen.custom_typo_square_pad_top);
            float divider = res.getDimension(R.dimen.custom_typo_square_divider);
            // wSize is the bitmap width and hSize its height, as passed to createBitmap.
            float hSize = 2 * topPad + 2 * sH + divider + 2 * pad + iconH;
            // Width is padding on both sides, the icon column, a 1.5 pad gap and the widest
            // right-column item among temperature plus low-high, location and day name.
            float wSize = 2 * leftPad + iconW + 3 * pad / 2 + Math.max(tW + hW, Math.max(lW, dW));
            // Both sizes are rounded before the int casts, so the background bounds match the
            // bitmap exactly.
            hSize = Math.round(hSize);
            wSize = Math.round(wSize);
            bm = Bitmap.createBitmap((int) wSize, (int) hSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);

            //Draw background
            bck.setBounds(0, 0, (int) wSize, (int) hSize);
            bck.setColorFilter(getBackgroundColor(), PorterDuff.Mode.SRC_IN);
            bck.draw(canvas);

            // The left column is centred on the icon width and holds the hours, the divider, the
            // minutes and then the icon.
            float x = leftPad + iconW / 2;
            float y = topPad + sH;

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(getTimeSize());
            paint.setColor(getTimeColor());
            canvas.drawText(hS, x, y, paint);

            // Minutes drop two pads, the divider and one time height below the hours.
            y += 2 * pad + divider + sH;
            canvas.drawText(mS, x, y, paint);

            //Draw weather icon
            int left = Math.round(leftPad);
            // The icon's top starts at the minutes baseline, so it hangs directly under the minute
            // digits.
            int right = Math.round(leftPad + iconW);
            int top = Math.round(y);
            int bottom = Math.round(y + iconH);

            content.icon.setBounds(left, top, right, bottom);
            content.icon.setColorFilter(getIconColor(), PorterDuff.Mode.SRC_IN);
            content.icon.draw(canvas);

            //Draw divider
            paint.setColor(getIconColor());
            // The divider sits one pad under the hour baseline and is coloured with the icon
            // colour.
            canvas.drawRect(leftPad, topPad + sH + pad, leftPad + iconW, topPad + sH + pad + divider, paint);

            //Draw battery level
            x = leftPad + iconW + pad;
            // The right column starts one pad right of the icon column, with the battery on the
            // first row.
            y = topPad + bH;

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(getBatterySize());
            paint.setColor(getBatteryColor());
            canvas.drawText(battS, x, y, paint);

            // The month name uses the day text size; the date number follows it after the measured
            // month width plus a pad.
            y += dH + pad;
            paint.setTextSize(getDaySize());
            paint.setColor(getMonthColor());
            canvas.drawText(monthS, x, y, paint);
            paint.getTextBounds(monthS, 0, monthS.length(), bounds);

            paint.setTextSize(getDateSize());
            paint.setColor(getDateColor());
            canvas.drawText(dS, x + bounds.width() + pad, y, paint);

            y += dH + pad;
            paint.setTextSize(getDaySize());
            paint.setColor(getDayColor());
            canvas.drawText(dayS, x, y, paint);

            // The location is drawn on the same baseline as the minutes.
            y = 2 * sH + topPad + 2 * pad + divider;
            paint.setTextSize(getLocationSize());
            paint.setColor(getLocationColor());
            canvas.drawText(content.location, x, y, paint);

            int pos = 0;
            float midLen = len;
            // Weather text wider than len splits into two lines and the block shifts to fit.
            // Baselines are derived from the icon's top and bottom, with the temperature row
            // lowest.
            if (wW > midLen) {
                y = (top + bottom + tH + wH * 2 + 4 * pad / 3) / 2;
                pos = Util.getSplitPosition(content.weatherInfo, wW, midLen);
            } else {
                y = (top + bottom + tH + wH + 2 * pad) / 2;
            }

            paint.setTextSize(getTemperatureSize());
            paint.setColor(getTemperatureColor());
            canvas.drawText(content.temp, x, y, paint);

            paint.setTextSize(getLowHighSize());
            paint.setColor(getLowHighColor());
            // Low-high starts 1.5 pad after the sample temperature width, so its position stays
            // fixed as the values change.
            canvas.drawText(content.lowTemp + "-" + content.highTemp, x + tW + 3 * pad / 2, y, paint);

            // The weather note is drawn one temperature height plus a pad above the temperature
            // row.
            y -= tH + pad;
            paint.setTextSize(getNoteSize());
            paint.setColor(getNoteColor());
            if (pos <= 0) {
                canvas.drawText(content.weatherInfo, x, y, paint);
            } else {
                String sS = content.weatherInfo.substring(0, pos);
                // The character at pos is dropped; the second half goes on the lower line and the
                // first half above it, a third of a pad apart.
                String sF = content.weatherInfo.substring(pos + 1, content.weatherInfo.length());
                canvas.drawText(sF, x, y, paint);
                canvas.drawText(sS, x, y - pad / 3 - wH, paint);
            }

        } else if (Shared.ClockId.CUSTOM_TYPO_BROWN == mClockId) {
            //Brown clock
            String mS = "";
            // The AM/PM string is shown in upper case for this layout.
            if (h >= 12) {
                mS += res.getString(R.string.pm).toUpperCase();
            } else mS += res.getString(R.string.am).toUpperCase();

            // Same 12-hour conversion as the dash line clock: 13 prints "01" and 0 prints "12".
            if (h > 12) h -= 12;
            else if (h == 0) h = 12;

            String sM = "";
            sM += (h > 9 ? h : "0" + h);
            sM += ":" + (m > 9 ? m : "0" + m);

            paint.setTextSize(getTimeSize());
            paint.getTextBounds("00:00", 0, 5, bounds);
            int sH = bounds.height();
            int sW = bounds.width();

            String dS = "";
            dS = Util.getShortDayString(context, d).toUpperCase() + ", ";
            dS += Util.getShortMonthString(context, mon).toUpperCase() + " ";
            dS += date > 9 ? date : "0" + date;

            paint.setTextSize(getDaySize());
            paint.getTextBounds(mS, 0, 2, bounds);
            paint.getTextBounds("OOO, OOO 00", 0, 10, bounds);

            //draw battery level
            String battS = percent + "%";

            paint.setTextSize(getBatterySize());
            paint.getTextBounds(battS, 0, battS.length(), bounds);
            int bH = bounds.height();
            int bW = bounds.width();

            float iconW = res.getDimension(R.dimen.custom_typo_brown_icon_width);
            float iconH = iconW / content.icon.getIntrinsicWidth() * content.icon.getIntrinsicHeight();
            float topPad = res.getDimension(R.dimen.custom_typo_brown_pad_top);
            float leftPad = res.getDimension(R.dimen.custom_typo_brown_pad_left);
            float pad = res.getDimension(R.dimen.custom_typo_brown_pad);
            float wSize = res.getDimension(R.dimen.widget_max_width);
            float divider = res.getDimension(R.dimen.custom_typo_brown_divider);
            // Height stacks top padding twice, the battery row, two pads, the time row, the icon
            // and the divider; width is fixed at the widget's maximum width.
            float hSize = 2 * topPad + bH + 2 * pad + sH + iconH + divider;
            bm = Bitmap.createBitmap(Math.round(wSize), Math.round(hSize), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);

            paint.setColor(getBackgroundColor());
            canvas.drawRect(0, 0, bm.getWidth(), bm.getHeight(), paint);

            paint.setColor(getBatteryColor());
            paint.setTextSize(getBatterySize());
            float x = wSize - leftPad;
            float y = topPad + bH;
            paint.setTextAlign(Paint.Align.RIGHT);
            // The battery percentage is right-aligned at the top right, inside the left padding.
            canvas.drawText(battS, x, y, paint);

            //Draw location
            x += -bW - pad;
            // The location ends one pad left of the battery text; the Paint still holds the
            // battery size and right alignment here.
            paint.setColor(getLocationColor());
            paint.getTextBounds(content.location, 0, content.location.length(), bounds);

            // The room for the location runs from leftPad plus two pads up to its right end, and
            // wider text is shortened to that length.
            float len = x - leftPad - pad * 2;
            if (len < bounds.width()) {
                content.location = Util.getSplitString(content.location, bounds.width(), len);
            }
            canvas.drawText(content.location, x, y, paint);


            //Draw of line 1
            x = leftPad;
            y = topPad + bH + pad + sH;
            paint.setTextSize(getTimeSize());
            paint.setColor(getTimeColor());
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(sM, x, y, paint);

            // A line starts one pad after the time and runs to the right padding, along the top
            // edge of the time row.
            x += sW + pad;
            float top = topPad + bH + pad;
            float bottom = top + divider;
            float left = x;
            float right = wSize - leftPad;

            // The divider colour is white at alpha 100 out of 255.
            int dC = Color.argb(100, 255, 255, 255);
            paint.setColor(dC);
            canvas.drawRect(left, top, right, bottom, paint);

            paint.setColor(getTimeColor());
            paint.setTextSize(getDateSize());
            // AM/PM follows the time on the same baseline, at the date size and in the time
            // colour.
            canvas.drawText(mS, x, y, paint);

            //Draw line 2
            x = wSize - leftPad;
            paint.setColor(getDateColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            // The date string is right-aligned at the right padding, sharing the time row's
            // baseline.
            canvas.drawText(dS, x, y, paint);

            //Draw divider
            left = leftPad;
            // A second divider runs the full content width, one pad below the time row.
            top = y + pad;
            bottom = top + divider;
            paint.setColor(dC);
            canvas.drawRect(left, top, right, bottom, paint);

            // The icon sits at the bottom left, with its bottom one topPad above the bitmap's
            // lower edge.
            bottom = Math.round(hSize - topPad);
            top = Math.round(bottom - iconH);
            right = Math.round(left + iconW);

            content.icon.setBounds((int) left, (int) top, (int) right, (int) bottom);
            content.icon.clearColorFilter();
            content.icon.setColorFilter(getIconColor(), PorterDuff.Mode.SRC_IN);
            content.icon.draw(canvas);

            //Draw weather info
            x = right;

            paint.setTextSize(getTemperatureSize());
            paint.setColor(getTemperatureColor());
            paint.setTextAlign(Paint.Align.LEFT);
            paint.getTextBounds(content.temp, 0, content.temp.length(), bounds);
            // The temperature baseline is set so its text is vertically centred on the icon.
            y = (top + bottom + bounds.height()) / 2f;
            canvas.drawText(content.temp, x, y, paint);

            // The weather note follows the temperature one pad to its right, on the same baseline.
            x += bounds.width() + pad;
            paint.setTextSize(getNoteSize());
            paint.setColor(getNoteColor());
            paint.getTextBounds(content.weatherInfo, 0, content.weatherInfo.length(), bounds);
            canvas.drawText(content.weatherInfo, x, y, paint);

            // Low-high is drawn above the weather note at the same x, one note height plus a pad
            // higher.
            y -= bounds.height() + pad;
            paint.setColor(getLowHighColor());
            canvas.drawText(content.lowTemp + "-" + content.highTemp, x, y, paint);

        } else if (Shared.ClockId.CUSTOM_TYPO_STAR == mClockId) {
            //Star clock
            Drawable bk = res.getDrawable(getBackgroundResId());
            bk.clearColorFilter();

            // The bitmap takes the background drawable's intrinsic size, so the star artwork sets
            // the clock's dimensions.
            int cW = bk.getIntrinsicWidth();
            int cH = bk.getIntrinsicHeight();


            bm = Bitmap.createBitmap(cW, cH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            bk.setColorFilter(getBackgroundColor(), PorterDuff.Mode.SRC_IN);
            bk.setBounds(0, 0, cW, cH);
            bk.draw(canvas);

            // Two typefaces come from the bundled assets, regular for most text and bold for time
            // and temperature. They replace any custom font set earlier.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/BELL.TTF");
            Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/BELLB.TTF");

            paint.setTypeface(tf);

            String dayS = "", sOut;
            sOut = (h > 9 ? "" + h : "0" + h) + ":" + (m > 9 ? "" + m : "0" + m);

            paint.setTextSize(getTimeSize());
            // hH comes from measuring only the first two characters of 00:00.
            paint.getTextBounds("00:00", 0, 2, bounds);
            int hH = bounds.height();

            String dS = (date > 9 ? "" + date : "0" + date);
            paint.setTextSize(getDateSize());
            paint.getTextBounds("00", 0, 2, bounds);
            int dH = bounds.height();
            int dw = bounds.width();

            dayS = Util.getShortDayString(context, d).toUpperCase();

            paint.setTextSize(getDaySize());
            paint.getTextBounds("WED", 0, 3, bounds);
            int dH2 = bounds.height();

            String monthS = Util.getShortMonthString(context, mon).toUpperCase();

            //Draw battery level
            String batS = percent + "%";
            paint.setTextSize(getBatterySize());
            paint.getTextBounds("" + percent, 0, ("" + percent).length(), bounds);
            int biH = bounds.height();

            float width = res.getDimension(R.dimen.custom_typo_star_icon_width);
            float height = width / content.icon.getIntrinsicWidth() * content.icon.getIntrinsicHeight();

            paint.setTextSize(getNoteSize());
            paint.getTextBounds(content.weatherInfo, 0, content.weatherInfo.length(), bounds);

            int wiH = bounds.height();

            paint.setTextSize(getLocationSize());
            paint.getTextBounds(content.location, 0, content.location.length(), bounds);
            int liH = bounds.height();

            float len = res.getDimension(R.dimen.custom_typo_star_location_length);
            if (len < bounds.width()) {
                // Truncates by average character width: 200 px over 20 characters is 10 px each,
                // so len 150 keeps 15 characters before the ellipsis.
                int c = (int) (len / (bounds.width() / (float) content.location.length()));
                content.location = content.location.substring(0, c) + " ...";
            }

            paint.setTextSize(getTemperatureSize());
            paint.getTextBounds(content.temp, 0, content.temp.length(), bounds);
            int tW = bounds.width();

            paint.setTextSize(getLowHighSize());
            paint.getTextBounds("00C-00C", 0, 7, bounds);
            int lhH = bounds.height();

            float x = cW / 2f;
            float y = cH / 2f;
            float pad = res.getDimension(R.dimen.custom_typo_star_pad);

            float px, py;
            px = x;
            // The time baseline sits 2/5 of its height below the centre, so the digits straddle
            // the middle of the star.
            py = y + 2 * hH / 5;

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(getTimeSize());
            paint.setColor(getTimeColor());
            paint.setTypeface(tfBold);
            canvas.drawText(sOut, px, py, paint);

            py += dH + pad;
            paint.setTextSize(getDateSize());
            paint.setColor(getDateColor());
            canvas.drawText(dS, px, py, paint);

            paint.clearShadowLayer();
            // The day name ends, and the month begins, half of the date width plus pad from the
            // centre, so the two flank the date number.
            px -= (dw + pad) / 2;
            // y keeps the date baseline, which the location row below is measured from.
            y = py;
            // Raises the day and month baseline by half the height difference, so the smaller text
            // is centred on the date digits.
            py -= (dH - dH2) / 2;

            paint.setTextSize(getDaySize());
            paint.setColor(getDayColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTypeface(tf);
            canvas.drawText(dayS, px, py, paint);

            px = x + (dw + pad) / 2;
            paint.setColor(getMonthColor());
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(monthS, px, py, paint);

            px = x;
            // The location sits half a pad below the date row, and the battery follows one pad
            // plus its height lower.
            py = y + pad / 2 + liH;
            paint.setTextAlign(Paint.Align.CENTER);
            if (!TextUtils.isEmpty(content.location)) {
                paint.setTextSize(getLocationSize());
                paint.setColor(getLocationColor());
                canvas.drawText(content.location, px, py, paint);
            }

            py += biH + pad;
            paint.setTextSize(getBatterySize());
            paint.setColor(getBatteryColor());
            canvas.drawText(batS, px, py, paint);

            // The upper block is built upward from just above the time: weather note first, then
            // low/high, then the temperature at the top.
            py = cH / 2 - 3 * hH / 5 - pad;

            if (!TextUtils.isEmpty(content.lowTemp)) {
                paint.setTextSize(getNoteSize());
                paint.setColor(getNoteColor());
                canvas.drawText(content.weatherInfo, px, py, paint);

                py -= pad / 2 + wiH;

                paint.setTextSize(getLowHighSize());
                paint.setColor(getLowHighColor());
                canvas.drawText(content.lowTemp + "/" + content.highTemp, px, py, paint);

                py -= pad + lhH;

                paint.setTextSize(getTemperatureSize());
                paint.setColor(getTemperatureColor());
                paint.setTypeface(tfBold);
                canvas.drawText(content.temp, px, py, paint);
                paint.clearShadowLayer();

                // The icon is placed three pads right of the centred temperature text, with its
                // top two pads below the bitmap's top edge.
                int left = Math.round(px + tW / 2 + 3 * pad);
                int right = Math.round(left + width);
                int top = Math.round(2 * pad);
                int bottom = Math.round(top + height);

                content.icon.setBounds(left, top, right, bottom);
                content.icon.setColorFilter(getIconColor(), PorterDuff.Mode.SRC_IN);
                content.icon.draw(canvas);
            }
        }

        return bm;
    }
}

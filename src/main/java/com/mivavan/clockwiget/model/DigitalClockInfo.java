/*
 * Holds the settings of one digital clock widget (background resource and time and date display
 * settings, added to the state kept by ClockInfo) and renders that clock into a Bitmap. The Parcel
 * constructor and writeToParcel are a matched pair: they read and write the same fields in the
 * same order, with int markers for the optional place, admin levels and time and date blocks, so a
 * change to one must be mirrored in the other. genClock reads the current time for the clock's
 * place, a battery level (fresh or cached through DataHelper) and location and weather content
 * from Util. It then picks one of five layouts by mClockId. Each layout builds its own date and
 * time strings, sizes a bitmap and places text and the weather icon with one shared Paint.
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
import android.graphics.PointF;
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
 * Adds a background resource and a TimeInfo/DateInfo pair to ClockInfo; the widget id, place, font
 * path, clock id, prototype id, pro flag, size factor, package and activity names are superclass
 * state reached through the fields and accessors used below.
 */
public class DigitalClockInfo extends ClockInfo {

    /**
     * Drawable resource id of the background; 0 until a constructor, copy or the parcel sets it.
     */
    private int mBackgroundResId = 0;
    /**
     * Both start as default instances, so a no-argument clock, or a parcel whose time or date
     * block is marked absent, still has objects here; genClock, clone and toString all dereference
     * these two fields.
     */
    private TimeInfo mTimeInfo = new TimeInfo();
    private DateInfo mDateInfo = new DateInfo();


    /**
     * Recreates a clock by handing the parcel to the protected constructor, which reads the values
     * back in the order writeToParcel wrote them.
     */
    public static Parcelable.Creator<DigitalClockInfo> CREATOR = new Parcelable.Creator<DigitalClockInfo>() {
        @Override
        public DigitalClockInfo[] newArray(int i) {
            return new DigitalClockInfo[i];
        }

        @Override
        public DigitalClockInfo createFromParcel(Parcel in) {
            return new DigitalClockInfo(in);
        }

    };

    /**
     * Sets the background and font, and builds the TimeInfo from the colour and size arguments
     * with shadow resource id 0; the date settings keep the default DateInfo from the field
     * initializer.
     */
    public DigitalClockInfo(int background, int textColor, float textSize, String textFont) {
        super();
        mBackgroundResId = background;
        mTimeInfo = new TimeInfo(textColor, 0, textSize, "dd/mm/yy");
        setFontPath(textFont);
    }

    /**
     * Mirrors writeToParcel step for step: each read consumes the next value in the stream, so
     * reordering or adding a field here without the same change there shifts every later value.
     */
    protected DigitalClockInfo(Parcel in) {
        super();
        setBackgroundResId(in.readInt());
        setAppWidgetId(in.readInt());
        // Marker 1 means a Place follows; on 0 no place is set by this constructor.
        if (in.readInt() == 1) {
            Place place = new Place();
            place.setCountry(in.readString());
            place.setName(in.readString());
            place.setWOEID(in.readString());
            place.setTimeOffset(in.readFloat());
            // Java evaluates arguments left to right, so the first float read is x and the second
            // y, matching the order the centroid was written.
            PointF location = new PointF(in.readFloat(), in.readFloat());
            place.setCentroid(location);

            // Each admin level has its own 1/0 marker; the two strings are read in the order the
            // writer wrote them, type then name.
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
        setFontPath(in.readString());
        setClockId(in.readInt());

        // Here the marker runs the other way from the place marker: 0 means the date block follows
        // and 1 means it was null, in which case the default DateInfo from the field initializer
        // stays.
        if (in.readInt() == 0) {
            // Values go into locals in stream order (colour, size, shadow, format) because the
            // DateInfo constructor takes size before colour.
            int textColor = in.readInt();
            float size = in.readFloat();
            int textShadowColor = in.readInt();
            String format = in.readString();
            setDateInfo(new DateInfo(size, textColor, textShadowColor, format));
            getDateInfo().setTextEnabled(in.readInt() == 1);
        }

        // Same 0-means-present marker; the four values are read in the order writeToParcel writes
        // them and passed to TimeInfo in that same order.
        if (in.readInt() == 0) {
            int timeTextColor = in.readInt();
            int shadowTextColorResId = in.readInt();
            float timeSize = in.readFloat();
            String timeFormat = in.readString();
            setTimeInfo(new TimeInfo(timeTextColor, shadowTextColorResId, timeSize, timeFormat));
        }

        // Trailing fields; the pro flag travels as an int, 1 for true.
        setPrototypeId(in.readInt());
        setProVersion(in.readInt() == 1);
        setSizeFactor(in.readFloat());
        setPackageName(in.readString());
        setActivityName(in.readString());
    }
    public DigitalClockInfo() {

    }

    /**
     * Copies the superclass state first, then this class's fields; time and date settings are
     * taken through their clone() methods rather than assigned by reference.
     */
    public void copy(DigitalClockInfo clock) {
        super.copy(clock);
        setBackgroundResId(clock.getBackgroundResId());
        setTimeInfo(clock.getTimeInfo().clone());
        setDateInfo(clock.getDateInfo().clone());
    }

    public void setBackgroundResId(int resId) {
        mBackgroundResId = resId;
    }

    public int getBackgroundResId() {
        return mBackgroundResId;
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

    /**
     * Nothing here writes a file descriptor, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in a fixed order that the Parcel constructor reads back: background, widget id, place
     * block, font path, clock id, date block, time block, then prototype id, pro flag, size
     * factor, package and activity names.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeInt(getBackgroundResId());
        out.writeInt(getAppWidgetId());
        // A present place writes 1 followed by country, name, WOEID, time offset and centroid x
        // and y; getCentroid() must be non-null here because its fields are read directly.
        if (getPlace() != null) {
            out.writeInt(1);
            out.writeString(getPlace().getCountry());
            out.writeString(getPlace().getName());
            out.writeString(getPlace().getWOEID());
            out.writeFloat(getPlace().getTimeOffset());
            out.writeFloat(getPlace().getCentroid().x);
            out.writeFloat(getPlace().getCentroid().y);

            // Each admin level writes 1 plus its type and name, or a lone 0, so the reader knows
            // whether two strings follow.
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
            out.writeInt(0);
        }

        out.writeString(getFontPath());

        out.writeInt(getClockId());

        // A null date block writes only the marker 1; otherwise 0 and then colour, size, shadow
        // colour, format and the text flag as 1 or 0.
        if (mDateInfo == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeInt(getDateInfo().getDateColor());
            out.writeFloat(getDateInfo().getDateSize());
            out.writeInt(getDateInfo().getDateShadowColor());
            out.writeString(getDateInfo().getFormat());
            out.writeInt(getDateInfo().isText()? 1 : 0);
        }

        // Same pattern for time: 1 alone when null, else 0 followed by colour, shadow resource id,
        // size and format.
        if (mTimeInfo == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeInt(getTimeInfo().getTextColor());
            out.writeInt(getTimeInfo().getTextShadowColorResId());
            out.writeFloat(getTimeInfo().getTextSize());
            out.writeString(getTimeInfo().getTimeFormat());
        }

        out.writeInt(getPrototypeId());
        out.writeInt(isProVersion()? 1 : 0);
        out.writeFloat(getSizeFactor());
        out.writeString(getPackageName());
        out.writeString(getActivityName());
    }

    @Override
    public ClockInfo clone() {
        DigitalClockInfo clock = new DigitalClockInfo();
        clock.mAppWidgetId = mAppWidgetId;
        clock.mBackgroundResId = mBackgroundResId;
        clock.mClockId = mClockId;
        clock.mFontPath = mFontPath;
        clock.mPlace = mPlace;
        clock.mDateInfo = mDateInfo.clone();
        clock.mTimeInfo = mTimeInfo.clone();
        clock.mPrototypeId = mPrototypeId;
        clock.mIsPro = mIsPro;
        clock.mIsChanged = mIsChanged;
        clock.setSizeFactor(mSizeFactor);
        clock.setPackageName(mPackageName);
        clock.setActivityName(mActivityName);

        return clock;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("app widget id : ").append(mAppWidgetId).append("\n")
                .append("clock id : ").append(mClockId).append("\n")
                .append("font path : ").append(mFontPath).append("\n")
                .append("text size : ").append(mTimeInfo.getTextSize()).append("\n")
                .append("date text size : ").append(mDateInfo.getDateSize()).append("\n")
                .append("time format: ").append(mTimeInfo.getTimeFormat()).append("\n")
                .append("date format: ").append(mDateInfo.getFormat());
        return builder.toString();
    }

    /**
     * Renders the clock for the current moment into a new bitmap sized by the chosen layout. Time,
     * battery, weather content and paint are prepared first, then one branch per clock id draws
     * everything. If mClockId matches none of the five ids, no bitmap is created and null is
     * returned.
     */
    @Override
    public Bitmap genClock(Context context, boolean isUpdateWidget) {
        //Calculate timezone
        Calendar cal = getClockCalendar(getPlace());

        //Get time the clock
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int min = cal.get(Calendar.MINUTE);

        final int day = cal.get(Calendar.DAY_OF_WEEK);
        final int date = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based; the numeric date forms below add 1 before printing,
        // while the text forms pass the raw index to the month-name helper.
        int month = cal.get(Calendar.MONTH);
        final int year = cal.get(Calendar.YEAR);

        DataHelper helper = DataHelper.getInstance(context);
        // Starts from the level stored by DataHelper; a widget update (isUpdateWidget true) keeps
        // this cached value.
        int battery = helper.getBatteryLevel();

        if (!isUpdateWidget) {
            // With a null receiver, registerReceiver registers nothing and returns the last sticky
            // ACTION_BATTERY_CHANGED intent, which carries the current level and scale.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);

            if (level >= 0 && scale > 0) {
                // Float math avoids integer division and the cast truncates: level 45 of scale 50
                // gives 90, and level 2 of scale 3 gives 66.
                int batteryPct = (int)(level * 1.0f / scale * 100);
                // The store is written only when the percentage changed, so repeated renders at
                // the same level leave it untouched.
                if (batteryPct != battery) {
                    battery = batteryPct;
                    helper.insertBatteryLevel(battery);
                }
            }
        } //otherwise, it uses cache
        // Supplies the location, weather description, current, low and high temperatures and the
        // weather icon; the branches below may overwrite content.location with a shortened form
        // before drawing it.
        ClockContent content = Util.getClockContent(context, getPlace(), false);


        Resources res =  context.getResources();
        Bitmap bm = null;

        // One Paint serves every piece of text; branches reset size, colour and alignment before
        // each draw, while a typeface or shadow layer set in a branch stays in effect for the rest
        // of that branch.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        Rect rect = new Rect();

        // The first three layouts size the bitmap from a background drawable, the fourth from
        // dimension resources and its time panel's aspect ratio, and the wood layout from three
        // stacked drawables.
        if (Shared.ClockId.DIGITAL_CIRCLE == mClockId) {
            //Circle clock
            String dateStr;

            // The text form pads the day of month to two digits, e.g. day 7 gives "07", and
            // upper-cases the short day and month names in this layout and the classic one.
            if (getDateInfo().isText()) {
                dateStr = Util.getShortDayString(context, day).toUpperCase() + " "
                        + (date > 9? date : "0" + date)
                        + " " + Util.getShortMonthString(context, month).toUpperCase();
            } else {
                month = month + 1;

                // Only the exact string "dd/mm/yy" puts the day first; any other format puts the
                // month first. Day 5 with Calendar month 2 gives "05/03/" then the year in the
                // first order and "03/05/" then the year in the second, the year printed as
                // Calendar returns it.
                if (getDateInfo().getFormat().equals("dd/mm/yy")) {
                    dateStr = (date > 9? date :"0" + date) + "/" +(month > 9? month :"0" + month) + "/" + year;
                } else {
                    dateStr = (month > 9? month :"0" + month) + "/" + (date > 9? date :"0" + date)  + "/" + year;
                }
            }

            // In 12-hour mode, hours 12 to 23 get the PM suffix. Hours 13 to 23 become 1 to 11,
            // 12 keeps its value and 0 becomes 12.
            String ap = res.getString(R.string.am);
            if ("12".equals(getTimeInfo().getTimeFormat())) {
                if (hour > 11) {
                    ap = res.getString(R.string.pm);
                }
                if (hour > 12) {
                    hour = hour -12;
                } else if (hour == 0) {
                    hour = 12;
                }
            }

            // Zero-padding keeps the time at exactly five characters, e.g. hour 9 and minute 5
            // give "09:05".
            String time = (hour > 9? hour :"0" + hour) + ":" +(min > 9? min :"0" + min);
            String bat = battery + "%";

            //Draw background
            Drawable bg = res.getDrawable(R.drawable.digital_background_circle);
            int width = bg.getIntrinsicWidth();
            int height = bg.getIntrinsicHeight();

            bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);

            bg.setBounds(0, 0, width, height);
            bg.draw(canvas);


            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGI.TTF");
            paint.setTypeface(tf);

            //Draw time
            float size = res.getDimension(R.dimen.digital_circle_time);
            paint.setTextSize(size);
            // The bounds of the sample "00:00" rather than the real time give a stable width for
            // placing the AM/PM label; rect keeps these bounds until the date is measured.
            paint.getTextBounds("00:00", 0, 5, rect);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(res.getColor(R.color.digital_circle_time));

            // Integer division before the float conversion: a width of 301 gives x = 150.
            float x = width / 2;
            float y = res.getDimension(R.dimen.digital_circle_time_bottom);
            float pad = res.getDimension(R.dimen.digital_circle_pad);

            canvas.drawText(time, x, y, paint);

            if ("12".equals(getTimeInfo().getTimeFormat())) {
                paint.setTextAlign(Paint.Align.LEFT);
                size = res.getDimension(R.dimen.digital_circle_ap);
                paint.setTextSize(size);
                // The AM/PM label starts just right of the centred time, half the sample width
                // past the centre plus pad, on the same baseline.
                canvas.drawText(ap, x + rect.width() / 2 + pad, y, paint);
                paint.setTextAlign(Paint.Align.CENTER);
            }

            //Draw date
            size = res.getDimension(R.dimen.digital_circle_date);
            paint.setTextSize(size);
            paint.setColor(res.getColor(R.color.digital_circle_date));

            paint.getTextBounds(dateStr, 0, dateStr.length(), rect);
            y = res.getDimension(R.dimen.digital_circle_date_bottom);
            canvas.drawText(dateStr, x, y, paint);

            //Draw location
            y = y - rect.height() - pad;

            size = res.getDimension(R.dimen.digital_circle_location);
            paint.setTextSize(size);
            paint.setColor(res.getColor(R.color.digital_circle_location));

            paint.getTextBounds(content.location, 0, content.location.length(), rect);

            float maxLength = res.getDimension(R.dimen.digital_circle_location_length);
            // A location wider than allowed is cut to the characters that fit at its average
            // character width, then given an ellipsis: 20 characters measuring 200 px against a
            // 150 px limit average 10 px each, so 15 are kept plus "...".
            if (maxLength < rect.width()) {
                int newLength = (int)(maxLength / (rect.width() / (float) content.location.length()));
                content.location = content.location.substring(0, newLength) + "...";
            }

            canvas.drawText(content.location, x, y, paint);

            //Draw baterry
            y = y - rect.height() - pad;
            size = res.getDimension(R.dimen.digital_circle_battery);
            paint.setTextSize(size);
            paint.setColor(res.getColor(R.color.digital_circle_battery));

            canvas.drawText(bat, x, y, paint);

            y = res.getDimension(R.dimen.digital_circle_text_bottom);

            // In this layout the weather description and the icon and temperature group are each
            // drawn only when their text is non-empty; the group's check is on lowTemp.
            if (!TextUtils.isEmpty(content.weatherInfo)) {
                size = res.getDimension(R.dimen.digital_circle_text);
                paint.setTextSize(size);
                paint.setColor(res.getColor(R.color.digital_circle_text));

                canvas.drawText(content.weatherInfo, x, y, paint);
            }

            if (!TextUtils.isEmpty(content.lowTemp)) {
                float iconW = res.getDimension(R.dimen.digital_circle_icon);
                // The height keeps the icon's aspect ratio at the target width: a 40 px target for
                // an 80x60 icon gives 30 px. Every layout sizes its icon this way.
                float iconH = iconW / content.icon.getIntrinsicWidth() * content.icon.getIntrinsicHeight();
                // The icon hangs below the weather-text baseline, centred horizontally on x.
                int iconTop = Math.round(y);
                int iconBottom = Math.round(iconTop + iconH);
                int iconLeft = Math.round(x - iconW / 2);
                int iconRight = Math.round(iconLeft + iconW);

                content.icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                content.icon.draw(canvas);

                paint.setTextAlign(Paint.Align.RIGHT);
                size = res.getDimension(R.dimen.digital_circle_temp);
                paint.setTextSize(size);
                paint.setColor(res.getColor(R.color.digital_circle_temp));

                paint.getTextBounds(content.temp, 0, content.temp.length(), rect);
                // Integer arithmetic puts the baseline half a text height below the icon's
                // vertical middle, centring the right-aligned temperature beside the icon's left
                // edge: icon top 100, bottom 140 and text height 20 give (100 + 140 + 20) / 2 =
                // 130.
                y = (iconTop + iconBottom + rect.height())/2;
                canvas.drawText(content.temp, iconLeft, y, paint);

                paint.setTextAlign(Paint.Align.LEFT);

                paint.setColor(res.getColor(R.color.digital_circle_low_high));
                size = res.getDimension(R.dimen.digital_circle_low_high);
                paint.setTextSize(size);

                paint.getTextBounds(content.lowTemp, 0, content.lowTemp.length(), rect);

                // Two lines of height h with pad between them are centred on the icon: the lower
                // baseline is (top + bottom + 2h + pad) / 2 and the upper one is h + pad higher;
                // high goes below, low above, both starting at the icon's right edge, with h taken
                // from lowTemp's bounds.
                y = (iconTop + iconBottom + rect.height() *2 + pad)/2;
                canvas.drawText(content.highTemp, iconRight, y, paint);

                canvas.drawText(content.lowTemp, iconRight, y - rect.height() - pad, paint);
            }
        } else if (Shared.ClockId.DIGITAL_CLASSIC == mClockId) {
            //Classic clock
            Drawable d = res.getDrawable(R.drawable.digital_background_classic);
            d.clearColorFilter();

            int width = d.getIntrinsicWidth();
            int height = d.getIntrinsicHeight();

            bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);

            d.setBounds(0, 0, width, height);
            d.draw(canvas);

            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGI.TTF");
            paint.setTypeface(tf);


            String dateStr;

            // Same date rules as the circle layout, including upper-cased names.
            if (getDateInfo().isText()) {
                dateStr = Util.getShortDayString(context, day).toUpperCase() + " "
                                                            + (date > 9? date : "0" + date)
                                                            + " " + Util.getShortMonthString(context, month).toUpperCase();
            } else {
                month = month + 1;

                if (getDateInfo().getFormat().equals("dd/mm/yy")) {
                    dateStr = (date > 9? date :"0" + date) + "/" +(month > 9? month :"0" + month) + "/" + year;
                } else {
                    dateStr = (month > 9? month :"0" + month) + "/" + (date > 9? date :"0" + date)  + "/" + year;
                }
            }

            // The label defaults to AM but is drawn only in 12-hour mode; the hour conversion
            // matches the circle layout.
            String ap = res.getString(R.string.am);

            if ("12".equals(getTimeInfo().getTimeFormat())) {
                if (hour > 11) {
                    ap = res.getString(R.string.pm);
                }
                if (hour > 12) {
                    hour = hour -12;
                } else if (hour == 0) {
                    hour = 12;
                }
            }

            String time = (hour > 9? "" + hour : "0" + hour) + ":" +
                    (min > 9? "" + min : "0" + min);

            String bat = battery + "%";

            // Right-hand column: date, AM/PM and battery are right-aligned at one x, each on its
            // own baseline resource.
            float x = res.getDimension(R.dimen.digital_classic_line_right);
            float y = res.getDimension(R.dimen.digital_classic_date_bottom);

            //Draw date
            paint.setTextAlign(Paint.Align.RIGHT);
            float size = res.getDimension(R.dimen.digital_classic_date);
            paint.setTextSize(size);
            paint.setColor(res.getColor(R.color.digital_classic_date));

            canvas.drawText(dateStr, x, y, paint);

            //Draw ap
            if ("12".equals(getTimeInfo().getTimeFormat())) {
                y = res.getDimension(R.dimen.digital_classic_ap_bottom);
                size = res.getDimension(R.dimen.digital_classic_ap);
                paint.setTextSize(size);
                paint.setColor(res.getColor(R.color.digital_classic_ap));

                canvas.drawText(ap, x, y, paint);
            }

            //Draw battery
            y = res.getDimension(R.dimen.digital_classic_time_bottom);
            size = res.getDimension(R.dimen.digital_classic_battery);
            paint.setTextSize(size);
            paint.setColor(res.getColor(R.color.digital_classic_battery));

            canvas.drawText(bat, x, y, paint);

            //Draw current time
            x = res.getDimension(R.dimen.digital_classic_time_right);
            size = res.getDimension(R.dimen.digital_classic_time);
            paint.setTextSize(size);
            paint.setColor(res.getColor(R.color.digital_classic_time));

            canvas.drawText(time, x, y, paint);


            //Draw temp
            x = res.getDimension(R.dimen.digital_classic_line_left);
            paint.setTextAlign(Paint.Align.LEFT);
            size = res.getDimension(R.dimen.digital_classic_low_high);
            paint.setTextSize(size);
            paint.setColor(res.getColor(R.color.digital_classic_low_high));

            canvas.drawText(content.lowTemp + "/" + content.highTemp, x, y, paint);

            y = res.getDimension(R.dimen.digital_classic_temp_bottom);
            size = res.getDimension(R.dimen.digital_classic_temp);
            paint.setTextSize(size);
            paint.setColor(res.getColor(R.color.digital_classic_temp));

            canvas.drawText(content.temp, x, y, paint);

            //Draw wearther icon
            y = res.getDimension(R.dimen.digital_classic_line_bottom);
            float iconW = res.getDimension(R.dimen.digital_classic_icon);
            float iconH = iconW / content.icon.getIntrinsicWidth() * content.icon.getIntrinsicHeight();
            int iconLeft = Math.round(x);
            int iconRight = Math.round(x + iconW);
            int iconBottom = Math.round(y);
            int iconTop = Math.round(y - iconH);

            content.icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            content.icon.draw(canvas);

            //Draw weather info
            size = res.getDimension(R.dimen.digital_classic_text);
            paint.setTextSize(size);
            paint.setColor(res.getColor(R.color.digital_classic_text));
            paint.getTextBounds(content.weatherInfo, 0, content.weatherInfo.length(), rect);

            float maxLength = res.getDimension(R.dimen.digital_classic_weather_length);
            // A too-wide description is split at the index from Util.getSplitPosition; the
            // character at that index is left out of both lines, and the two lines are centred on
            // the icon by the same (top + bottom + 2h + pad) / 2 rule as the circle layout's
            // low/high.
            if (maxLength < rect.width()) {
                int position = Util.getSplitPosition(content.weatherInfo, rect.width(), maxLength);
                String line1 = content.weatherInfo.substring(0, position);
                String line2 = content.weatherInfo.substring(position + 1, content.weatherInfo.length());

                float pad = res.getDimension(R.dimen.digital_classic_pad);
                y = (iconTop + iconBottom + rect.height() *2 + pad)/2;
                canvas.drawText(line2, iconRight, y, paint);

                canvas.drawText(line1, iconRight, y - rect.height() - pad, paint);
            } else {
                // A single line's baseline sits half a text height below the icon's middle,
                // starting at the icon's right edge.
                canvas.drawText(content.weatherInfo, iconRight, (iconTop + iconBottom + rect.height()) / 2, paint);
            }

            //Draw location
            x = res.getDimension(R.dimen.digital_classic_line_right);
            size = res.getDimension(R.dimen.digital_classic_location);
            paint.setTextSize(size);
            paint.setColor(res.getColor(R.color.digital_classic_location));
            paint.getTextBounds(content.location, 0, content.location.length(), rect);

            maxLength = res.getDimension(R.dimen.digital_classic_location_length);
            if (maxLength < rect.width()) {
                // Util.getSplitString replaces the location with its shortened form, which is then
                // right-aligned at the line-right edge level with the icon's vertical middle.
                content.location = Util.getSplitString(content.location, rect.width(), maxLength);
            }

            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(content.location, x, (iconTop + iconBottom + rect.height()) / 2, paint);

        } else if (Shared.ClockId.DIGITAL_GLASS == mClockId) {
            //Glass clock
            String dateStr;
            // From this layout on, the text date keeps the day and month names in the case the
            // helpers return.
            if (getDateInfo().isText()) {
                dateStr = Util.getShortDayString(context, day) + " "
                        + (date > 9? date : "0" + date)
                        + " " + Util.getShortMonthString(context, month);
            } else {
                month = month + 1;

                if (getDateInfo().getFormat().equals("dd/mm/yy")) {
                    dateStr = (date > 9? date :"0" + date) + "/" +(month > 9? month :"0" + month) + "/" + year;
                } else {
                    dateStr = (month > 9? month :"0" + month) + "/" + (date > 9? date :"0" + date)  + "/" + year;
                }
            }

            // Starts empty and is filled only in 12-hour mode, so the isEmpty check near the end
            // decides whether AM/PM is drawn.
            String ap = "";
            if ("12".equals(getTimeInfo().getTimeFormat())) {
                if (hour > 11) {
                    ap = res.getString(R.string.pm);
                } else {
                    ap = res.getString(R.string.am);
                }
                if (hour > 12) {
                    hour = hour -12;
                } else if (hour == 0) {
                    hour = 12;
                }
            }

            String time = (hour > 9? hour :"0" + hour) + ":" +(min > 9? min: "0" + min);

            String bat = battery + "%";

            Drawable bg = res.getDrawable(R.drawable.digital_background_glass);

            int width = bg.getIntrinsicWidth();
            int height = bg.getIntrinsicHeight();
            bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);


            bg.setBounds(0, 0, width, height);
            bg.draw(canvas);


            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/lcddot_tr.ttf");
            paint.setTypeface(tf);

            // All sizes are read first because every block is measured before anything is drawn:
            // the total height decides where the first line goes.
            float locationSize = res.getDimension(R.dimen.digital_glass_location);
            float weatherSize = res.getDimension(R.dimen.digital_glass_weather);
            float dateSize = res.getDimension(R.dimen.digital_glass_date);
            float timeSize = res.getDimension(R.dimen.digital_glass_time);
            float tempSize = res.getDimension(R.dimen.digital_glass_temp);
            float pad = res.getDimension(R.dimen.digital_glass_pad);

            paint.setTextSize(locationSize);
            paint.getTextBounds(content.location, 0, content.location.length(), rect);
            // Heights are taken before any shortening; the shortened location is later drawn at
            // locationSize.
            int locationHeight = rect.height();
            float maxLength = res.getDimension(R.dimen.digital_glass_location_length);
            if (maxLength < rect.width()) {
                content.location = Util.getSplitString(content.location, rect.width(), maxLength);
            }

            paint.setTextSize(dateSize);
            paint.getTextBounds(dateStr, 0, dateStr.length(), rect);
            int dateHeight = rect.height();

            paint.setTextSize(timeSize);
            paint.getTextBounds(time, 0, time.length(), rect);
            int timeHeight = rect.height();

            paint.setTextSize(weatherSize);
            paint.getTextBounds(content.weatherInfo, 0, content.weatherInfo.length(), rect);
            int weatherHeight = rect.height();

            // splitPosition stays 0 when the description fits, which later means one weather line.
            int splitPosition = 0;
            maxLength = res.getDimension(R.dimen.digital_glass_weather_length);
            if (maxLength < rect.width()) {
                splitPosition = Util.getSplitPosition(content.weatherInfo, rect.width(), maxLength);
            }

            paint.setTextSize(tempSize);
            paint.getTextBounds(content.temp, 0, content.temp.length(), rect);
            int tempHeight = rect.height();
            int tempWidth = rect.width();

            // Five text heights plus four gaps, plus one more line and gap when the description
            // wraps.
            float contentHeight = locationHeight + dateHeight + timeHeight + weatherHeight + tempHeight + pad * 4;
            if (splitPosition > 0) {
                contentHeight += (weatherHeight + pad);
            }
            // Centres the block vertically, adding locationHeight because drawText takes a
            // baseline: bitmap height 200, content height 120 and location height 10 give a first
            // baseline at 50.
            float top = (height - contentHeight) / 2 + locationHeight;

            float x = res.getDimension(R.dimen.digital_glass_left_pad);
            paint.setTextAlign(Paint.Align.LEFT);
            //Draw location
            paint.setColor(Color.WHITE);
            paint.setTextSize(locationSize);

            canvas.drawText(content.location, x, top, paint);

            // Each step adds the next line's height plus a gap, moving from one baseline to the
            // next.
            top += dateHeight + pad;

            //Draw date
            paint.setTextSize(dateSize);
            canvas.drawText(dateStr, x, top, paint);

            // A double gap comes before the time; bT and bB record the top and baseline of the
            // time row for the battery and AM/PM drawn at the right.
            top += pad * 2;

            float bT = top;

            top += timeHeight;

            float bB = top;

            //Draw time
            paint.setTextSize(timeSize);
            paint.setColor(res.getColor(R.color.digital_glass_time));

            canvas.drawText(time, x, top, paint);

            // The first weather baseline sits one weather height below the time baseline, with no
            // extra gap.
            top += weatherHeight;

            //Draw weather info
            paint.setTextSize(weatherSize);
            paint.setColor(Color.WHITE);

            if (splitPosition > 0) {
                String line1 = content.weatherInfo.substring(0, splitPosition);
                String line2 = content.weatherInfo.substring(splitPosition + 1, content.weatherInfo.length());

                canvas.drawText(line1, x, top, paint);
                top += weatherHeight + pad;

                canvas.drawText(line2, x, top, paint);
            } else {
                canvas.drawText(content.weatherInfo, x, top, paint);
            }

            top += tempHeight + pad;

            //Draw temp
            paint.setTextSize(tempSize);
            canvas.drawText(content.temp, x, top, paint);

            // Low and high start past the current temperature's width plus half a pad; high sits
            // on the temperature baseline and low half a pad plus one weather height above it.
            x += tempWidth + pad/2;

            paint.setTextSize(res.getDimension(R.dimen.digital_glass_low_high));
            canvas.drawText(content.highTemp, x, top, paint);

            canvas.drawText(content.lowTemp, x, top - pad/2 - weatherHeight, paint);

            //Draw icon
            x = (width - res.getDimension(R.dimen.digital_glass_left_pad));
            float iconW = res.getDimension(R.dimen.digital_glass_icon);
            float iconH = iconW / content.icon.getIntrinsicWidth() * content.icon.getIntrinsicHeight();
            int iconRight = Math.round(x);
            int iconLeft = Math.round(iconRight - iconW);
            int iconBottom = Math.round(top);
            int iconTop = Math.round(iconBottom - iconH);

            content.icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            content.icon.draw(canvas);

            //Draw battery
            paint.setTextSize(res.getDimension(R.dimen.digital_glass_battery));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(bat, x, bB, paint);

            if (!TextUtils.isEmpty(ap)) {
                paint.setTextSize(res.getDimension(R.dimen.digital_glass_ap));
                paint.getTextBounds(ap, 0, ap.length(), rect);
                float y = bT + rect.height();
                canvas.drawText(ap, x, y, paint);
            }
        } else if (Shared.ClockId.DIGITAL_HTC == mClockId) {
            //HTC clock
            String dateStr;

            if (getDateInfo().isText()) {
                dateStr = Util.getShortDayString(context, day) + " "
                        + (date > 9? date : "0" + date)
                        + " " + Util.getShortMonthString(context, month);
            } else {
                month = month + 1;

                if (getDateInfo().getFormat().equals("dd/mm/yy")) {
                    dateStr = (date > 9? date :"0" + date) + "/" +(month > 9? month :"0" + month) + "/" + year;
                } else {
                    dateStr = (month > 9? month :"0" + month) + "/" + (date > 9? date :"0" + date)  + "/" + year;
                }
            }

            String ap = "";
            if ("12".equals(getTimeInfo().getTimeFormat())) {
                if (hour > 11) {
                    ap = res.getString(R.string.pm);
                } else {
                    ap = res.getString(R.string.am);
                }
                if (hour > 12) {
                    hour = hour -12;
                } else if (hour == 0) {
                    hour = 12;
                }
            }

            // Hours and minutes stay separate because this layout draws them in two halves of the
            // time panel.
            String  shour = hour > 9? "" + hour : "0" + hour;
            String  smin = min > 9? "" + min: "0" + min;

            Drawable timebg = res.getDrawable(R.drawable.digital_htc_bg);

            float timeWidth = res.getDimension(R.dimen.digital_htc_time_length);
            // The panel height scales its drawable to the fixed panel width, keeping its aspect
            // ratio: width 200 for a 400x160 drawable gives 80.
            float timeHeight = timeWidth/timebg.getIntrinsicWidth() * timebg.getIntrinsicHeight();
            float maxWidth = res.getDimension(R.dimen.widget_max_width);
            // The bitmap is the widget's maximum width and one and a half panel heights tall; the
            // info background fills from half a panel height down, so the panel overlaps its top
            // half.
            float contentHeight = 3 * timeHeight / 2;
            bm = Bitmap.createBitmap(Math.round(maxWidth), Math.round(contentHeight), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);

            //Draw backgroud
            Drawable bg = res.getDrawable(R.drawable.digital_htc_info);
            bg.setBounds(0, Math.round(timeHeight/2), Math.round(maxWidth), Math.round(contentHeight));
            bg.draw(canvas);

            //Draw time
            int left = Math.round((maxWidth - timeWidth)/2);
            int right = Math.round(left + timeWidth);

            timebg.setBounds(left, 0, right, Math.round(timeHeight));
            timebg.draw(canvas);

            paint.setColor(Color.WHITE);
            // The shadow layer stays on the paint for every later text in this branch.
            paint.setShadowLayer(0.8f, 0.5f, 0.5f, Color.BLACK);
            paint.setTextSize(res.getDimension(R.dimen.digital_htc_time));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.getTextBounds(shour, 0, shour.length(), rect);

            // The digits are centred vertically in the panel by putting the baseline half a digit
            // height below its middle; the hour is centred on the first quarter of the panel width
            // and the minutes on the third.
            float baseline = (timeHeight + rect.height()) / 2;
            float center = left + timeWidth / 4;

            canvas.drawText(shour, center, baseline, paint);

            center = left + 3 * timeWidth / 4;
            canvas.drawText(smin, center, baseline, paint);

            //Draw date
            paint.setTextSize(res.getDimension(R.dimen.digital_htc_date));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.getTextBounds(dateStr, 0, dateStr.length(), rect);

            float x = left + res.getDimension(R.dimen.digital_htc_align);
            // The date sits inside the panel at the align inset, with its baseline at 1.2 times
            // that inset; AM/PM is right-aligned at the same inset from the panel's right side.
            float y = res.getDimension(R.dimen.digital_htc_align) * 1.2f;
            canvas.drawText(dateStr, x, y , paint);

            if (!TextUtils.isEmpty(ap)) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(ap, maxWidth - left - res.getDimension(R.dimen.digital_htc_align), y , paint);

                paint.setTextAlign(Paint.Align.LEFT);
            }

            //Draw location
            Drawable divider = res.getDrawable(R.drawable.digital_htc_divider);
            // The divider takes the panel's bounds and is drawn after the digits, so it lies over
            // them.
            divider.setBounds(timebg.getBounds());
            divider.draw(canvas);

            paint.setTextSize(res.getDimension(R.dimen.digital_htc_location));
            paint.getTextBounds(content.location, 0, content.location.length(), rect);

            int locationW = rect.width();
            if (locationW > res.getDimension(R.dimen.digital_htc_location_length)) {
                content.location = Util.getSplitString(content.location, locationW, res.getDimension(R.dimen.digital_htc_location_length));
            }

            // Location and weather lines start at half the align inset from the left, below the
            // panel, using the location bounds measured before any shortening.
            x = res.getDimension(R.dimen.digital_htc_align) / 2;

            y = x + timeHeight + rect.height();

            canvas.drawText(content.location, x, y , paint);

            float pad = res.getDimension(R.dimen.digital_htc_pad);

            y = y + pad + rect.height();

            paint.getTextBounds(content.weatherInfo, 0, content.weatherInfo.length(), rect);

            int weatherW = rect.width();
            int splitPosition = 0;
            if (weatherW > res.getDimension(R.dimen.digital_htc_weather_length)) {
                splitPosition = Util.getSplitPosition(content.weatherInfo, weatherW, res.getDimension(R.dimen.digital_htc_weather_length));
            }

            // A wrapped description drops the character at the split index; the second line is one
            // text height plus pad lower.
            if (splitPosition > 0) {
                canvas.drawText(content.weatherInfo.substring(0, splitPosition), x, y, paint);
                canvas.drawText(content.weatherInfo.substring(splitPosition + 1), x, y + pad + rect.height(), paint);
            } else {
                canvas.drawText(content.weatherInfo, x, y, paint);
            }

            //Draw icon
            float iconW = res.getDimension(R.dimen.digital_htc_icon);
            float iconH = iconW / content.icon.getIntrinsicWidth() * content.icon.getIntrinsicHeight();
            // The icon is centred horizontally with its top at four fifths of the panel height.
            int top = Math.round(timeHeight * 4/5);
            int bottom = Math.round(top + iconH);
            left = Math.round((maxWidth - iconW)/2);
            right = Math.round(left + iconW);

            content.icon.setBounds(left, top, right, bottom);

            content.icon.draw(canvas);

            //Draw temp
            x = right + pad;
            paint.setTextSize(res.getDimension(R.dimen.digital_htc_temp));
            paint.getTextBounds(content.temp, 0, content.temp.length(), rect);
            // The temperature baseline centres it in the band from the panel's bottom (timeHeight)
            // to the bitmap's bottom, one pad right of the icon.
            y = (contentHeight + timeHeight + rect.height())/2;
            canvas.drawText(content.temp, x, y, paint);

            //Draw low high
            x = x + rect.width() + pad;
            paint.setTextSize(res.getDimension(R.dimen.digital_htc_low_high));
            paint.getTextBounds(content.lowTemp, 0, content.lowTemp.length(), rect);
            // Low and high stack as two lines around the middle of that same band, starting one
            // pad past the temperature's width.
            y = (timeHeight + contentHeight - pad) / 2;
            canvas.drawText(content.lowTemp, x, y, paint);
            canvas.drawText(content.highTemp, x, y + pad + rect.height(), paint);

        } else if (Shared.ClockId.DIGITAL_WOOD == mClockId) {
            //Wood clock
            String dateStr;
            if (getDateInfo().isText()) {
                dateStr = Util.getShortDayString(context, day) + " "
                        + (date > 9? date : "0" + date)
                        + " " + Util.getShortMonthString(context, month);
            } else {
                month = month + 1;

                if (getDateInfo().getFormat().equals("dd/mm/yy")) {
                    dateStr = (date > 9? date :"0" + date) + "/" +(month > 9? month :"0" + month) + "/" + year;
                } else {
                    dateStr = (month > 9? month :"0" + month) + "/" + (date > 9? date :"0" + date)  + "/" + year;
                }
            }

            String ap = res.getString(R.string.am);
            if ("12".equals(getTimeInfo().getTimeFormat())) {
                if (hour > 11) {
                    ap = res.getString(R.string.pm);
                }
                if (hour > 12) {
                    hour = hour -12;
                } else if (hour == 0) {
                    hour = 12;
                }
            }

            String time = (hour > 9? hour :"0" + hour) + ":" +(min > 9? min: "0" + min);

            String bat = battery + "%";

            Drawable top = res.getDrawable(R.drawable.digital_background_wood_top);
            Drawable middle = res.getDrawable(R.drawable.digital_background_wood_middle);
            Drawable bottom = res.getDrawable(R.drawable.digital_background_wood_bottom);

            // Width comes from the top piece and height is the sum of the three pieces, drawn one
            // below another at the running itop/ibottom offsets.
            int width = top.getIntrinsicWidth();

            int height = top.getIntrinsicHeight() + middle.getIntrinsicHeight() + bottom.getIntrinsicHeight();
            bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(res.getColor(R.color.digital_wood_text));
            paint.setShadowLayer(1.0f, 0, 0.6f, res.getColor(R.color.digital_wood_shadow));

            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
            paint.setTypeface(tf);

            int itop = 0;
            int ibottom = itop + top.getIntrinsicHeight();

            top.setBounds(0, itop, width, ibottom);
            top.draw(canvas);
            //Draw time
            paint.setTextSize(res.getDimension(R.dimen.digital_wood_time));
            // The time is always five characters, so bounds cover the range 0 to 5; the baseline
            // centres it in the top piece with integer division, e.g. piece height 120 and text
            // height 40 give 80.
            paint.getTextBounds(time, 0, 5, rect);
            int timeHeight = rect.height();
            float x = width /2;
            float y = (ibottom + timeHeight)/2;
            canvas.drawText(time, x , y, paint);

            //Draw AP battery
            x = (width + rect.width())/2 + 2;
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(res.getDimension(R.dimen.digital_wood_ap_battery));
            paint.getTextBounds("PP", 0, 2, rect);

            if ("12".equals(getTimeInfo().getTimeFormat())) {
                canvas.drawText(ap.toUpperCase(), x, (ibottom - timeHeight)/2 + rect.height(), paint);
            }
            canvas.drawText(bat, x, y, paint);


            //Draw date
            paint.setTextSize(res.getDimension(R.dimen.digital_wood_date));
            paint.setTextAlign(Paint.Align.CENTER);

            paint.getTextBounds(dateStr, 0, dateStr.length(), rect);
            x = width /2;
            // The date is centred in the space above the time: half of the time's top offset plus
            // the date's own height, then 2 px lower.
            y = ((ibottom - timeHeight)/2 + rect.height()) / 2 + 2;
            canvas.drawText(dateStr, x, y, paint);

            //Draw location
            paint.setTextSize(res.getDimension(R.dimen.digital_wood_location));
            paint.getTextBounds(content.location, 0, content.location.length(), rect);

            float maxLength = res.getDimension(R.dimen.digital_wood_location_length);
            if (maxLength < rect.width()) {
                content.location = Util.getSplitString(content.location, rect.width(), maxLength);
            }

            // The location is centred between the time baseline and the top piece's bottom, then
            // raised 2 px.
            y = ((ibottom + timeHeight) / 2 + ibottom + rect.height()) / 2;
            y = y - 2;
            canvas.drawText(content.location, x, y, paint);

            // The middle and bottom pieces follow; afterwards itop/ibottom bound the bottom piece,
            // where the weather row goes.
            itop = ibottom;
            ibottom = itop + middle.getIntrinsicHeight();
            middle.setBounds(0, itop, width, ibottom);
            middle.draw(canvas);

            itop = ibottom;
            ibottom = itop + bottom.getIntrinsicHeight();
            bottom.setBounds(0, itop, width, ibottom);
            bottom.draw(canvas);

            //Draw icon
            float pad = res.getDimension(R.dimen.digital_wood_pad);
            float iconW = res.getDimension(R.dimen.digital_wood_icon);
            float iconH = iconW / content.icon.getIntrinsicWidth() * content.icon.getIntrinsicHeight();
            // The icon is centred vertically in the bottom piece (rounded, then halved in integer
            // arithmetic) and shifted three pads left of horizontal centre.
            int iconBottom = Math.round(itop + ibottom + iconH)/2;
            int iconTop = Math.round(iconBottom - iconH);
            int iconLeft = Math.round((width - iconW)/2 - 3 * pad);

            int iconRight = Math.round(iconLeft + iconW);

            content.icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            content.icon.draw(canvas);

            //Draw weather desc
            paint.setTextSize(res.getDimension(R.dimen.digital_wood_text));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.getTextBounds(content.weatherInfo, 0, content.weatherInfo.length(), rect);

            // The description may use the space from the icon's right edge to the bitmap edge;
            // past that it wraps as in the classic layout, centred on the bottom piece.
            maxLength = width - iconRight;

            if (maxLength < rect.width()) {
                int position = Util.getSplitPosition(content.weatherInfo, rect.width(), maxLength);
                String line1 = content.weatherInfo.substring(0, position);
                String line2 = content.weatherInfo.substring(position + 1, content.weatherInfo.length());

                y = (itop + ibottom + rect.height() *2 + pad)/2;
                canvas.drawText(line2, iconRight, y, paint);

                canvas.drawText(line1, iconRight, y - rect.height() - pad, paint);
            } else {
                y = (itop + ibottom + rect.height()) / 2;

                canvas.drawText(content.weatherInfo, iconRight, y, paint);
            }

            //Draw low high
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(res.getDimension(R.dimen.digital_wood_low_high));
            paint.getTextBounds(content.lowTemp, 0, content.lowTemp.length(), rect);
            // The wider of low and high sets where the current temperature ends: low/high are
            // right-aligned at the icon's left edge, the temperature at that edge minus the widest
            // and a pad, and y uses highTemp's bounds measured last.
            int lowHighWidth = rect.width();
            paint.getTextBounds(content.highTemp, 0, content.highTemp.length(), rect);
            lowHighWidth = Math.max(lowHighWidth, rect.width());

            y = (itop + ibottom + rect.height() *2 + pad)/2;
            canvas.drawText(content.highTemp, iconLeft , y, paint);

            canvas.drawText(content.lowTemp, iconLeft, y - rect.height() - pad, paint);

            //Draw temperature
            paint.setTextSize(res.getDimension(R.dimen.digital_wood_temp));
            paint.getTextBounds(content.temp, 0, content.temp.length(), rect);

            canvas.drawText(content.temp, iconLeft - lowHighWidth - pad, (itop + ibottom + rect.height()) / 2, paint);
        }
        return bm;
    }
}

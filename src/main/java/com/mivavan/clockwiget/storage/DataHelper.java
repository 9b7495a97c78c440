/*
 * Stores clock widget settings, saved places, cached weather and small key/value settings in one
 * SQLite database, reached through a single shared DataHelper. Each widget's row sits in one of
 * five clock tables keyed by app_widget_id. When a widget is first saved, the insert-or-update
 * methods delete that id from the other four tables, and the readers try the tables in a fixed
 * order. Readers ask AppCache for a template ClockInfo by clock id, copy the stored columns onto
 * it, and resolve places and time zones through AppCache or the PLACE table. The config_data table
 * holds key, data and time rows: the current place, screen metrics, battery level and several
 * timestamps.
 */
package com.mivavan.clockwiget.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mivavan.clockwiget.model.AnalogClockInfo;
import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.model.CustomAnalogClockInfo;
import com.mivavan.clockwiget.model.CustomSimpleClockInfo;
import com.mivavan.clockwiget.model.CustomTypoClockInfo;
import com.mivavan.clockwiget.model.DigitalClockInfo;
import com.mivavan.clockwiget.model.DualClockInfo;
import com.mivavan.clockwiget.model.Place;
import com.mivavan.clockwiget.model.SimpleClockInfo;
import com.mivavan.clockwiget.model.UTimeZone;
import com.mivavan.clockwiget.weather.WeatherInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Owns one writable SQLiteDatabase that every method shares. All reads and writes go straight to
 * that handle, and no state is kept in memory between calls.
 */
public class DataHelper {
    /**
     * Created lazily by getInstance and kept for the life of the process. close does not reset it.
     */
    private static DataHelper mInstance = null;

    /**
     * The lock on the class means two threads making the first call at the same time still create
     * only one instance. The context from that first call is the one kept, and contexts passed in
     * later calls are ignored.
     */
    public static DataHelper getInstance(Context context) {
        synchronized (DataHelper.class) {
            if (mInstance == null) {
                mInstance = new DataHelper(context);
            }
        }
        return mInstance;
    }

    /**
     * Passed to AppCache.getInstance whenever a reader needs template clocks, places or time
     * zones.
     */
    private Context mContext;
    /**
     * Opened once in the constructor. Every query, insert, update and delete below uses this
     * handle.
     */
    private SQLiteDatabase mDb;

    /**
     * Opening the database here runs the schema code at construction time, so a failure in
     * onCreate or onUpgrade surfaces from getInstance.
     */
    protected DataHelper(Context context) {
        mContext = context;
        DbOpenHelper openHelper = new DbOpenHelper(context);
        // SQLiteOpenHelper.getWritableDatabase calls onCreate when the file is new, or onUpgrade
        // when Data.DATABASE.VERSION is higher than the stored version, before it returns the
        // handle.
        mDb = openHelper.getWritableDatabase();
    }

    /**
     * Closes the handle if it is still open when the helper is garbage collected, then defers to
     * Object.finalize.
     */
    @Override
    protected void finalize() throws Throwable {
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
        }
        super.finalize();
    }

    /**
     * Closes the shared handle. The singleton field is not cleared, so getInstance goes on
     * returning this same helper with its closed database.
     */
    public void close() {
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
        }
    }

    /**
     * Each column-type suffix starts with a space so plain concatenation forms valid SQL. For
     * example, "app_widget_id" + INTEGER becomes "app_widget_id INTEGER".
     */
    final private String INTEGER = " INTEGER";
    final private String TEXT = " TEXT";
    final private String FLOAT = " FLOAT";

    /**
     * An inner class rather than a static one, so it can use the outer INTEGER, TEXT and FLOAT
     * suffixes. It is created only in the DataHelper constructor.
     */
    private class DbOpenHelper extends SQLiteOpenHelper {
        /**
         * Used only by onUpgrade, to reach PreferenceCache.
         */
        private Context mContext;

        public DbOpenHelper(Context context) {
            // A null CursorFactory selects the default cursor implementation. The file name and
            // schema version come from Data.DATABASE.
            super(context, Data.DATABASE.NAME, null, Data.DATABASE.VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Preset clocks. woeid_1 holds a place WOEID or a time zone id, depending on the clock
            // type (see getClockContentValues). woeid_2 is written only for dual clocks. Despite
            // its name, the FLOAT column is_small holds the size factor.
            String sql = "CREATE TABLE IF NOT EXISTS CLOCK_INFO(app_widget_id" + INTEGER + ",clock_id" + INTEGER + ",woeid_1" + TEXT + ",woeid_2" + TEXT + ",is_small" + FLOAT+",package_name"+TEXT+",activity_name"+TEXT + ")";
            db.execSQL(sql);
            // Digital clocks. WOEID is the place key. date_type is 1 when the date is shown as
            // text and 0 otherwise, as written by getDigitalClockContentValues.
            sql = "CREATE TABLE IF NOT EXISTS DIGITAL_CLOCK_INFO(app_widget_id" + INTEGER + ",clock_id" + INTEGER + ",WOEID" + TEXT + ",time_format" + TEXT + ",date_format" + TEXT + ",date_type" + INTEGER + ",is_small" + FLOAT+",package_name"+TEXT+",activity_name"+TEXT + ")";
            db.execSQL(sql);
            // Typography clocks, with one integer color per element. The readers fetch columns by
            // position in Data.CUSTOM_TYPO_CLOCK_INFO.ALL, not in the order declared here.
            sql = "CREATE TABLE IF NOT EXISTS CUSTOM_TYPO_CLOCK_INFO(app_widget_id" + INTEGER + ",clock_id" + INTEGER + ",woeid" + TEXT + ",background_color" + INTEGER + ",time_color" + INTEGER + ",day_color" + INTEGER + ",date_color" + INTEGER + ",battery_color" + INTEGER + ",temp_color" + INTEGER + ",low_high_color" + INTEGER + ",icon_color" + INTEGER + ",note_color" + INTEGER + ",month_color" + INTEGER + ",timezone_color" + INTEGER +",is_small" + FLOAT+",package_name"+TEXT+",activity_name"+TEXT+")";
            db.execSQL(sql);
            // Custom analog clocks. The time zone id, dial colors and the background and text
            // colors of the day, date and month badges are each stored as separate integer
            // columns.
            sql = "CREATE TABLE IF NOT EXISTS CUSTOM_ANALOG_CLOCK_INFO(app_widget_id" + INTEGER + ",clock_id" + INTEGER + ",time_zone_id" + TEXT + ",background_color" + INTEGER + ",number_color" + INTEGER + ",hour_hand_color" + INTEGER + ",minute_hand_color" + INTEGER
                + ",day_bg" + INTEGER + ",day_text" + INTEGER + ",date_bg" + INTEGER + ",date_text" + INTEGER + ",month_bg" + INTEGER + ",month_text" + INTEGER + ",is_small" + FLOAT+",package_name"+TEXT+",activity_name"+TEXT +")";
            db.execSQL(sql);

            // Custom simple clocks. The time zone id, four colors and the time and date formats
            // are stored, with date_type using the same 1/0 text flag as the digital table.
            sql = "CREATE TABLE IF NOT EXISTS CUSTOM_SIMPLE_CLOCK_INFO(app_widget_id" + INTEGER + ",clock_id" + INTEGER + ",time_zone_id" + TEXT+ ",background_color" + INTEGER + ",time_color"+INTEGER+",date_color"+INTEGER
            +",tz_color"+INTEGER+",time_format"+TEXT+",date_format"+TEXT+",date_type"+INTEGER + ",is_small" + FLOAT + ",package_name" + TEXT + ",activity_name" + TEXT + ")";
            db.execSQL(sql);

            // No primary key or unique constraint. insertOrUpdatePlace avoids duplicate WOEIDs by
            // checking for a row first. latitude and longitude come from the place centroid's y
            // and x.
            sql = "CREATE TABLE IF NOT EXISTS PLACE(woeid" + TEXT + ",name" + TEXT + ",country" + TEXT + ",offset" + FLOAT + ",admin1_name" + TEXT + ",admin1_type" + TEXT + ",admin2_name" + TEXT + ",admin2_type" + TEXT + ","
                + "admin3_name" + TEXT + ",admin3_type" + TEXT + ",latitude" + FLOAT + ",longitude" + FLOAT + ")";
            db.execSQL(sql);
            // Cached weather per place. location is a "lat;lon" string with two decimals, and time
            // is the write time in milliseconds. Rows are matched by either woeid or location.
            sql = "CREATE TABLE IF NOT EXISTS WEATHER_INFO(woeid" + TEXT + ",location"+TEXT+",weather_code" + INTEGER + ",temp" + INTEGER + ",low" + INTEGER + ",high" + INTEGER + ",sunrise" + INTEGER + ",sunset" + INTEGER + ",time" + INTEGER +")";
            db.execSQL(sql);
            // Generic key/value store with a write timestamp. There is no unique key: insertConfig
            // updates first and inserts only when nothing matched.
            sql = "CREATE TABLE IF NOT EXISTS config_data(key" + TEXT + ",data" + TEXT + ",time" + INTEGER + ")";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String sql;
            // each older version falls through to the later upgrade steps
            switch (oldVersion) {
            case 1:
                // Adds the package and activity columns that onCreate already declares, so that
                // upgraded clock tables hold the same columns the readers and ContentValues
                // builders use.
                sql = "ALTER TABLE CLOCK_INFO ADD package_name" + TEXT;
                db.execSQL(sql);
                sql = "ALTER TABLE CLOCK_INFO ADD activity_name" + TEXT;
                db.execSQL(sql);
                sql = "ALTER TABLE DIGITAL_CLOCK_INFO ADD package_name" + TEXT;
                db.execSQL(sql);
                sql = "ALTER TABLE DIGITAL_CLOCK_INFO ADD activity_name" + TEXT;
                db.execSQL(sql);
                sql = "ALTER TABLE CUSTOM_TYPO_CLOCK_INFO ADD package_name" + TEXT;
                db.execSQL(sql);
                sql = "ALTER TABLE CUSTOM_TYPO_CLOCK_INFO ADD activity_name" + TEXT;
                db.execSQL(sql);
                sql = "ALTER TABLE CUSTOM_ANALOG_CLOCK_INFO ADD package_name" + TEXT;
                db.execSQL(sql);
                sql = "ALTER TABLE CUSTOM_ANALOG_CLOCK_INFO ADD activity_name" + TEXT;
                db.execSQL(sql);
                // WEATHER_INFO.time stores the write time that getAllWeatherInfos and
                // getWeatherInfo pass to setUpdateTime.
                sql = "ALTER TABLE WEATHER_INFO ADD time" + INTEGER;
                db.execSQL(sql);
                // Databases upgraded from version 1 get the custom simple table here. IF NOT
                // EXISTS makes the statement harmless if the table is already present.
                sql = "CREATE TABLE IF NOT EXISTS CUSTOM_SIMPLE_CLOCK_INFO(app_widget_id" + INTEGER + ",clock_id" + INTEGER + ",time_zone_id" + TEXT+ ",background_color" + INTEGER + ",time_color"+INTEGER+",date_color"+INTEGER
                +",tz_color"+INTEGER+",time_format"+TEXT+",date_format"+TEXT+",date_type"+INTEGER + ",is_small" + FLOAT + ",package_name" + TEXT + ",activity_name" + TEXT + ")";
                db.execSQL(sql);
                // Records in PreferenceCache that the data came from version 1. Any Throwable is
                // swallowed, so a failure here does not abort the remaining ALTER steps that fall
                // through below.
                try {
                    PreferenceCache.getInstance(mContext).setVersion1OrOlder(true);
                } catch (Throwable th) {
                }
            // Reached both from case 1 by fall-through and directly for version 2 databases. It
            // gives PLACE the coordinate columns that getAllPlaces reads.
            case 2:
                sql= "ALTER TABLE PLACE ADD latitude"+FLOAT;
                db.execSQL(sql);
                sql ="ALTER TABLE PLACE ADD longitude"+FLOAT;
                db.execSQL(sql);
            case 3:
                // Normalises the stored country name: every PLACE row whose country is "Viet Nam"
                // is rewritten to "Vietnam".
                ContentValues values = new ContentValues();
                values.put("country", "Vietnam");
                db.update("PLACE", values, "country=?", Helper.getArgs("Viet Nam"));
            case 4:
                // The break ends the fall-through chain. location lets weather rows be matched by
                // coordinates as well as by WOEID.
                sql = "ALTER TABLE WEATHER_INFO ADD location"+TEXT;
                db.execSQL(sql);
                break;
            }
        }
    }

    /**
     * Looks up one widget by trying the tables CLOCK_INFO, DIGITAL, CUSTOM_ANALOG, CUSTOM_TYPO and
     * CUSTOM_SIMPLE. A later table is queried only while result is still null, and only the first
     * row of each table is used. The object AppCache returns is filled in with the stored values
     * and returned. The result is null when no table yields a matching template.
     */
    public ClockInfo getClockInfo(int id) {
        ClockInfo result = null;
        // The widget id is bound as a string argument, and column positions follow
        // Data.CLOCK_INFO.ALL.
        Cursor c = mDb.query("CLOCK_INFO", Data.CLOCK_INFO.ALL, "app_widget_id=?", Helper.getArgs("" + id), null, null, null);
        AppCache ac = AppCache.getInstance(mContext);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // By position: 0 is the widget id, 1 the clock id, 2 is woeid_1, 3 is woeid_2,
                    // 4 the size factor, 5 the package and 6 the activity.
                    int widgetId = c.getInt(0);
                    int clockId = c.getInt(1);
                    String woeid = c.getString(2);
                    // If AppCache has no clock for this id, result stays null and the digital
                    // table is tried next even though a CLOCK_INFO row existed.
                    result = ac.getClockInfo(clockId);
                    if (result != null) {
                        result.setAppWidgetId(widgetId);
                        result.setSizeFactor(c.getFloat(4));
                        result.setPackageName(c.getString(5));
                        result.setActivityName(c.getString(6));
                        // A dual clock keeps two places: woeid_1 goes to the first sub-clock and
                        // woeid_2 to the second, both resolved only through AppCache.
                        if (result instanceof DualClockInfo) {
                            String woeid2 = c.getString(3);
                            Place p1 = ac.getPlace(woeid);
                            Place p2 = ac.getPlace(woeid2);
                            ((DualClockInfo) result).getClockInfo1().setPlace(p1);
                            ((DualClockInfo) result).getClockInfo2().setPlace(p2);
                        } else {
                            // For analog and simple clocks woeid_1 holds a time zone id, so it is
                            // resolved through getTimeZone rather than getPlace.
                            if (result instanceof AnalogClockInfo || result instanceof SimpleClockInfo) {
                                UTimeZone tz = ac.getTimeZone(woeid);
                                result.setTimeZone(tz);
                            } else {
                                // For the remaining preset types, woeid_1 is a place WOEID
                                // resolved from AppCache. There is no PLACE-table fallback here,
                                // unlike the digital and typo branches.
                                Place p = ac.getPlace(woeid);
                                result.setPlace(p);
                            }
                        }
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if a setter throws, before the next
                // table is queried.
                c.close();
            }
        }
        if (result == null) {
            // Reached only when CLOCK_INFO gave nothing usable, either because there was no row or
            // because there was no template for its clock id.
            c = mDb.query("DIGITAL_CLOCK_INFO", Data.DIGITAL_CLOCK_INFO.ALL, "app_widget_id=?", Helper.getArgs("" + id), null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        int appWidgetId = c.getInt(0);
                        int clockId = c.getInt(1);
                        String woeid = c.getString(2);
                        String timeFormat = c.getString(3);
                        String dateFormat = c.getString(4);
                        int type = c.getInt(5);
                        // When the template for clock_id is not a DigitalClockInfo, the lookup is
                        // repeated with clock_id + 100. For example, a stored id 3 whose template
                        // is some other type leads to a lookup of 103.
                        result = ac.getClockInfo(clockId);
                        if (result != null) {
                            if (!(result instanceof DigitalClockInfo)) {
                                result = ac.getClockInfo(clockId + 100);
                            }
                        }
                        // Stored values are applied only when the lookup produced a
                        // DigitalClockInfo.
                        if (result != null && result instanceof DigitalClockInfo) {
                            result.setAppWidgetId(appWidgetId);
                            result.setSizeFactor(c.getFloat(6));
                            result.setPackageName(c.getString(7));
                            result.setActivityName(c.getString(8));
                            // Tries the AppCache place first, then the PLACE table. For an empty
                            // WOEID, getPlace falls back to the current place kept in config_data.
                            Place p = ac.getPlace(woeid);
                            if(p==null){
                                p=getPlace(woeid);
                            }
                            result.setPlace(p);
                            ((DigitalClockInfo) result).getTimeInfo().setTimeFormat(timeFormat);
                            ((DigitalClockInfo) result).getDateInfo().setFormat(dateFormat);
                            ((DigitalClockInfo) result).getDateInfo().setTextEnabled(type == 1);
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }
        if (result == null) {
            c = mDb.query("CUSTOM_ANALOG_CLOCK_INFO", Data.CUSTOM_ANALOG_CLOCK_INFO.ALL, "app_widget_id=?", Helper.getArgs("" + id), null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        // The counter walks the columns in Data.CUSTOM_ANALOG_CLOCK_INFO.ALL
                        // order. After the thirteen reads below it stands at 13, so the size
                        // factor, package and activity come from positions 13, 14 and 15.
                        int i = 0;
                        int appWidgetId = c.getInt(i++);
                        int clockId = c.getInt(i++);
                        String tzId = c.getString(i++);
                        int backgroundColor = c.getInt(i++);
                        int numberColor = c.getInt(i++);
                        int hourHandColor = c.getInt(i++);
                        int minuteHandColor = c.getInt(i++);
                        int dayBGColor = c.getInt(i++);
                        int dayColor = c.getInt(i++);
                        int dateBGColor = c.getInt(i++);
                        int dateColor = c.getInt(i++);
                        int monthBGColor = c.getInt(i++);
                        int monthColor = c.getInt(i++);
                        // Same template rule as the digital branch: if clock_id does not give a
                        // CustomAnalogClockInfo, clock_id + 100 is tried.
                        result = ac.getClockInfo(clockId);
                        if (result != null) {
                            if (!(result instanceof CustomAnalogClockInfo)) {
                                result = ac.getClockInfo(clockId + 100);
                            }
                        }
                        if (result != null && result instanceof CustomAnalogClockInfo) {
                            result.setAppWidgetId(appWidgetId);
                            // These reads continue from the counter left at 13, so they depend on
                            // the colors having been read first.
                            result.setSizeFactor(c.getFloat(i++));
                            result.setPackageName(c.getString(i++));
                            result.setActivityName(c.getString(i++));
                            // time_zone_id is resolved only through AppCache, and the result,
                            // possibly null, is set as is.
                            UTimeZone tz = ac.getTimeZone(tzId);
                            result.setTimeZone(tz);
                            ((CustomAnalogClockInfo) result).setDialBackgroundColor(backgroundColor);
                            ((CustomAnalogClockInfo) result).setDialNumberColor(numberColor);
                            ((CustomAnalogClockInfo) result).setHourHandColor(hourHandColor);
                            ((CustomAnalogClockInfo) result).setMinuteHandColor(minuteHandColor);
                            ((CustomAnalogClockInfo) result).getDayInfo().setBackgroundColor(dayBGColor);
                            ((CustomAnalogClockInfo) result).getDayInfo().setTextColor(dayColor);
                            ((CustomAnalogClockInfo) result).getDateInfo().setBackgroundColor(dateBGColor);
                            ((CustomAnalogClockInfo) result).getDateInfo().setTextColor(dateColor);
                            ((CustomAnalogClockInfo) result).getMonthInfo().setBackgroundColor(monthBGColor);
                            ((CustomAnalogClockInfo) result).getMonthInfo().setTextColor(monthColor);
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }
        if (result == null) {
            c = mDb.query("CUSTOM_TYPO_CLOCK_INFO", Data.CUSTOM_TYPO_CLOCK_INFO.ALL, "app_widget_id=?", Helper.getArgs("" + id), null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        // Fourteen reads at positions 0 to 13 leave the counter at 14. The size
                        // factor, package and activity are then read at the fixed positions 14, 15
                        // and 16.
                        int i = 0;
                        int appWidgetId = c.getInt(i++);
                        int clockId = c.getInt(i++);
                        String woeid = c.getString(i++);
                        int backgroundColor = c.getInt(i++);
                        int timeColor = c.getInt(i++);
                        int dayColor = c.getInt(i++);
                        int dateColor = c.getInt(i++);
                        int batteryColor = c.getInt(i++);
                        int tempColor = c.getInt(i++);
                        int timeZoneColor = c.getInt(i++);
                        int lowHighColor = c.getInt(i++);
                        int iconColor = c.getInt(i++);
                        int noteColor = c.getInt(i++);
                        int monthColor = c.getInt(i++);
                        // Same +100 retry as the other custom tables, applied when the template is
                        // not a CustomTypoClockInfo.
                        result = ac.getClockInfo(clockId);
                        if (result != null) {
                            if (!(result instanceof CustomTypoClockInfo)) {
                                result = ac.getClockInfo(clockId + 100);
                            }
                        }
                        if (result != null && result instanceof CustomTypoClockInfo) {
                            result.setAppWidgetId(appWidgetId);
                            // Writes the stored clock_id back onto the object. A template found
                            // under clock_id + 100 therefore still saves with the id this row
                            // holds.
                            result.setClockId(clockId);
                            result.setSizeFactor(c.getFloat(14));
                            result.setPackageName(c.getString(15));
                            result.setActivityName(c.getString(16));
                            // As in the digital branch, the place comes from AppCache first, then
                            // from the PLACE table or the current place.
                            Place p = ac.getPlace(woeid);
                            if(p==null){
                                p=getPlace(woeid);
                            }
                            result.setPlace(p);
                            ((CustomTypoClockInfo) result).setBackgroundColor(backgroundColor);
                            ((CustomTypoClockInfo) result).setTimeColor(timeColor);
                            ((CustomTypoClockInfo) result).setDayColor(dayColor);
                            ((CustomTypoClockInfo) result).setDateColor(dateColor);
                            ((CustomTypoClockInfo) result).setBatteryColor(batteryColor);
                            ((CustomTypoClockInfo) result).setTemperatureColor(tempColor);
                            ((CustomTypoClockInfo) result).setLocationColor(timeZoneColor);
                            ((CustomTypoClockInfo) result).setLowHighColor(lowHighColor);
                            ((CustomTypoClockInfo) result).setIconColor(iconColor);
                            ((CustomTypoClockInfo) result).setNoteColor(noteColor);
                            ((CustomTypoClockInfo) result).setMonthColor(monthColor);
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }

        if(result==null){
            //simple
            c = mDb.query("CUSTOM_SIMPLE_CLOCK_INFO", Data.CUSTOM_SIMPLE_CLOCK_INFO.ALL, "app_widget_id=?", Helper.getArgs("" + id), null, null, null);
            if(c!=null){
                try{
                    if(c.moveToFirst()){
                        // The counter covers positions 0 to 6. Positions 7 to 12 (time format,
                        // date format, date type, size factor, package, activity) are read by
                        // fixed index below.
                        int i = 0;
                        int appWidgetId = c.getInt(i++);
                        int clockId = c.getInt(i++);
                        String tzId = c.getString(i++);
                        int backGroundColor= c.getInt(i++);
                        int dateColor = c.getInt(i++);
                        int timeColor = c.getInt(i++);
                        int tzColor = c.getInt(i++);
                        // The template is held in a local and assigned to result only after it has
                        // been filled, so a non-matching template leaves result null.
                        ClockInfo info = ac.getClockInfo(clockId);
                        if(info!=null&&info instanceof CustomSimpleClockInfo){
                            CustomSimpleClockInfo cinfo = (CustomSimpleClockInfo) info;
                            cinfo.setSizeFactor(c.getFloat(10));
                            cinfo.setPackageName(c.getString(11));
                            cinfo.setActivityName(c.getString(12));
                            cinfo.setAppWidgetId(appWidgetId);
                            UTimeZone tz = ac.getTimeZone(tzId);
                            cinfo.setTimeZone(tz);
                            cinfo.setTimeColor(timeColor);
                            cinfo.setDateColor(dateColor);
                            cinfo.setBackgroundColor(backGroundColor);
                            cinfo.setTimeZoneColor(tzColor);
                            cinfo.getTimeInfo().setTimeFormat(c.getString(7));
                            cinfo.getDateInfo().setFormat(c.getString(8));
                            // date_type 1 turns the text date on, the same rule as for digital
                            // clocks.
                            cinfo.getDateInfo().setTextEnabled(c.getInt(9)==1);
                            result = cinfo;
                        }
                    }
                }finally {
                    c.close();
                }
            }
        }

        // The result is null when none of the five tables has a row for this id whose template
        // could be resolved.
        return result;
    }

    /**
     * Returns widgets from every table in the order CLOCK_INFO, digital, custom analog, custom
     * typo, custom simple, and an empty list when all are empty. Like getClockInfo it also
     * restores the size factor, package and activity.
     */
    public ArrayList<ClockInfo> getAllClockInfos() {
        ArrayList<ClockInfo> result = new ArrayList<ClockInfo>();
        Cursor c;
        c = mDb.query("CLOCK_INFO", Data.CLOCK_INFO.ALL, null, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // AppCache is fetched only once the table is known to have at least one row.
                    AppCache ac = AppCache.getInstance(mContext);
                    do {
                        int widgetId = c.getInt(0);
                        int clockId = c.getInt(1);
                        String woeid = c.getString(2);
                        // Preset rows use the AppCache template for clock_id directly, with no
                        // +100 retry.
                        ClockInfo info = ac.getClockInfo(clockId);
                        info.setAppWidgetId(widgetId);
                        info.setSizeFactor(c.getFloat(4));
                        info.setPackageName(c.getString(5));
                        info.setActivityName(c.getString(6));
                        if (info instanceof DualClockInfo) {
                            String woeid2 = c.getString(3);
                            Place p1 = ac.getPlace(woeid);
                            Place p2 = ac.getPlace(woeid2);
                            ((DualClockInfo) info).getClockInfo1().setPlace(p1);
                            ((DualClockInfo) info).getClockInfo2().setPlace(p2);
                        } else {
                            // This list adds CustomAnalogClockInfo to the types whose woeid_1 is
                            // read as a time zone id, the same set getClockContentValues writes
                            // that way.
                            if (info instanceof AnalogClockInfo
                                    || info instanceof CustomAnalogClockInfo
                                    || info instanceof SimpleClockInfo
                                    ) {
                                UTimeZone tz = ac.getTimeZone(woeid);
                                info.setTimeZone(tz);
                            } else {
                                Place p = ac.getPlace(woeid);
                                info.setPlace(p);
                            }
                        }
                        result.add(info);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        // Each per-table reader returns a new list, possibly empty, and the lists are appended in
        // table order after the preset clocks.
        ArrayList<ClockInfo> di = getAllDigitalClockInfos();
        if (!di.isEmpty()) {
            result.addAll(di);
        }
        ArrayList<ClockInfo> ca = getAllCustomAnalogClockInfos();
        if (!ca.isEmpty()) {
            result.addAll(ca);
        }
        ArrayList<ClockInfo> ct=getAllCustomTypoClockInfos();
        if(!ct.isEmpty()){
            result.addAll(ct);
        }
        ArrayList<ClockInfo> cs = getAllCustomSimpleClockInfos();
        if(!cs.isEmpty()){
            result.addAll(cs);
        }
        return result;
    }

    /**
     * Returns one entry per DIGITAL_CLOCK_INFO row whose template resolves, applying the same +100
     * retry as getClockInfo. Rows without a template are skipped, and an empty table gives an
     * empty list.
     */
    public ArrayList<ClockInfo> getAllDigitalClockInfos() {
        ArrayList<ClockInfo> result = new ArrayList<ClockInfo>();
        Cursor c = mDb.query("DIGITAL_CLOCK_INFO", Data.DIGITAL_CLOCK_INFO.ALL, null, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    AppCache ac = AppCache.getInstance(mContext);
                    do {
                        int appWidgetId = c.getInt(0);
                        int clockId = c.getInt(1);
                        String woeid = c.getString(2);
                        String timeFormat = c.getString(3);
                        String dateFormat = c.getString(4);
                        int type = c.getInt(5);
                        ClockInfo info = ac.getClockInfo(clockId);
                        // The retry runs only when a template exists but is not digital. A null
                        // from the first lookup skips the row.
                        if (info != null) {
                            if (!(info instanceof DigitalClockInfo)) {
                                info = ac.getClockInfo(clockId + 100);
                            }
                        }
                        if (info != null) {
                            // The cast expects the id, or id + 100, to resolve to a
                            // DigitalClockInfo.
                            DigitalClockInfo dinfo = ((DigitalClockInfo) info);
                            dinfo.setSizeFactor(c.getFloat(6));
                            dinfo.setPackageName(c.getString(7));
                            dinfo.setActivityName(c.getString(8));
                            dinfo.setAppWidgetId(appWidgetId);
                            // The place comes only from AppCache here. getClockInfo falls back to
                            // the PLACE table, so the two can differ for a WOEID AppCache does not
                            // hold.
                            Place p = ac.getPlace(woeid);
                            dinfo.setPlace(p);
                            dinfo.getTimeInfo().setTimeFormat(timeFormat);
                            dinfo.getDateInfo().setFormat(dateFormat);
                            dinfo.getDateInfo().setTextEnabled(type == 1);
                            result.add(dinfo);
                        }
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        return result;
    }

    /**
     * Returns one CustomAnalogClockInfo per row whose template resolves, using the counter-based
     * column walk and the +100 retry of getClockInfo.
     */
    public ArrayList<ClockInfo> getAllCustomAnalogClockInfos() {
        ArrayList<ClockInfo> result = new ArrayList<ClockInfo>();
        Cursor c = mDb.query("CUSTOM_ANALOG_CLOCK_INFO", Data.CUSTOM_ANALOG_CLOCK_INFO.ALL, null, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    AppCache ac = AppCache.getInstance(mContext);
                    do {
                        // The counter restarts at 0 for each row, so every row is read from its
                        // first column.
                        int i = 0;
                        int appWidgetId = c.getInt(i++);
                        int clockId = c.getInt(i++);
                        String tzId = c.getString(i++);
                        int backgroundColor = c.getInt(i++);
                        int numberColor = c.getInt(i++);
                        int hourHandColor = c.getInt(i++);
                        int minuteHandColor = c.getInt(i++);
                        int dayBGColor = c.getInt(i++);
                        int dayColor = c.getInt(i++);
                        int dateBGColor = c.getInt(i++);
                        int dateColor = c.getInt(i++);
                        int monthBGColor = c.getInt(i++);
                        int monthColor = c.getInt(i++);
                        ClockInfo info = ac.getClockInfo(clockId);
                        if (info != null) {
                            if (!(info instanceof CustomAnalogClockInfo)) {
                                info = ac.getClockInfo(clockId + 100);
                            }
                        }
                        if (info != null) {
                            CustomAnalogClockInfo ainfo = ((CustomAnalogClockInfo) info);
                            // The counter stands at 13 after the color reads, so these come from
                            // positions 13 to 15 of Data.CUSTOM_ANALOG_CLOCK_INFO.ALL.
                            ainfo.setSizeFactor(c.getFloat(i++));
                            ainfo.setPackageName(c.getString(i++));
                            ainfo.setActivityName(c.getString(i++));
                            ainfo.setAppWidgetId(appWidgetId);
                            UTimeZone tz = ac.getTimeZone(tzId);
                            ainfo.setTimeZone(tz);
                            ainfo.setDialBackgroundColor(backgroundColor);
                            ainfo.setDialNumberColor(numberColor);
                            ainfo.setHourHandColor(hourHandColor);
                            ainfo.setMinuteHandColor(minuteHandColor);
                            ainfo.getDayInfo().setBackgroundColor(dayBGColor);
                            ainfo.getDayInfo().setTextColor(dayColor);
                            ainfo.getDateInfo().setBackgroundColor(dateBGColor);
                            ainfo.getDateInfo().setTextColor(dateColor);
                            ainfo.getMonthInfo().setBackgroundColor(monthBGColor);
                            ainfo.getMonthInfo().setTextColor(monthColor);
                            result.add(ainfo);
                        }
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        return result;
    }

    /**
     * Returns one CustomSimpleClockInfo per row whose template for clock_id is already of that
     * type. Other rows are skipped, and an empty table gives an empty list.
     */
    public ArrayList<ClockInfo> getAllCustomSimpleClockInfos(){
        ArrayList<ClockInfo> result = new ArrayList<ClockInfo>();
        Cursor c = mDb.query("CUSTOM_SIMPLE_CLOCK_INFO",Data.CUSTOM_SIMPLE_CLOCK_INFO.ALL,null,null,null,null,null);
        if(c!=null){
            try{
                if(c.moveToFirst()){
                    AppCache ac = AppCache.getInstance(mContext);
                    do {
                        // Positions 0 to 6 are read through the counter. The formats, date type,
                        // size factor, package and activity are read by fixed index 7 to 12, as in
                        // getClockInfo.
                        int i=0;
                        int appWidgetId = c.getInt(i++);
                        int clockId = c.getInt(i++);
                        String tzId = c.getString(i++);
                        int backGroundColor= c.getInt(i++);
                        int dateColor = c.getInt(i++);
                        int timeColor = c.getInt(i++);
                        int tzColor = c.getInt(i++);
                        ClockInfo info = ac.getClockInfo(clockId);
                        if(info!=null&&info instanceof CustomSimpleClockInfo){
                            CustomSimpleClockInfo cinfo = (CustomSimpleClockInfo) info;
                            cinfo.setSizeFactor(c.getFloat(10));
                            cinfo.setPackageName(c.getString(11));
                            cinfo.setActivityName(c.getString(12));
                            cinfo.setAppWidgetId(appWidgetId);
                            UTimeZone tz = ac.getTimeZone(tzId);
                            cinfo.setTimeZone(tz);
                            cinfo.setTimeColor(timeColor);
                            cinfo.setDateColor(dateColor);
                            cinfo.setBackgroundColor(backGroundColor);
                            cinfo.setTimeZoneColor(tzColor);
                            cinfo.getTimeInfo().setTimeFormat(c.getString(7));
                            cinfo.getDateInfo().setFormat(c.getString(8));
                            cinfo.getDateInfo().setTextEnabled(c.getInt(9)==1);
                            result.add(cinfo);
                        }
                    } while (c.moveToNext());
                }
            }finally {
                c.close();
            }
        }
        return result;
    }

    /**
     * Returns one CustomTypoClockInfo per row whose template resolves, with the +100 retry. Every
     * column is read by fixed index 0 to 16.
     */
    public ArrayList<ClockInfo> getAllCustomTypoClockInfos() {
        ArrayList<ClockInfo> result = new ArrayList<ClockInfo>();
        Cursor c = mDb.query("CUSTOM_TYPO_CLOCK_INFO", Data.CUSTOM_TYPO_CLOCK_INFO.ALL, null, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    AppCache ac = AppCache.getInstance(mContext);
                    do {
                        int appWidgetId = c.getInt(0);
                        int clockId = c.getInt(1);
                        String woeid = c.getString(2);
                        int backgroundColor = c.getInt(3);
                        int timeColor = c.getInt(4);
                        int dayColor = c.getInt(5);
                        int dateColor = c.getInt(6);
                        int batteryColor = c.getInt(7);
                        int tempColor = c.getInt(8);
                        int timeZoneColor = c.getInt(9);
                        int lowHighColor = c.getInt(10);
                        int iconColor = c.getInt(11);
                        int noteColor = c.getInt(12);
                        int monthColor = c.getInt(13);
                        ClockInfo info = ac.getClockInfo(clockId);
                        if (info != null) {
                            if (!(info instanceof CustomTypoClockInfo)) {
                                info = ac.getClockInfo(clockId + 100);
                            }
                        }
                        if (info != null) {
                            CustomTypoClockInfo tinfo = (CustomTypoClockInfo)info;
                            tinfo.setAppWidgetId(appWidgetId);
                            // Restores the stored clock_id, as getClockInfo does, so a template
                            // found under clock_id + 100 keeps the row's id.
                            tinfo.setClockId(clockId);
                            tinfo.setSizeFactor(c.getFloat(14));
                            tinfo.setPackageName(c.getString(15));
                            tinfo.setActivityName(c.getString(16));
                            // The place comes from AppCache only, with no PLACE-table fallback.
                            Place p = ac.getPlace(woeid);
                            tinfo.setPlace(p);
                            tinfo.setBackgroundColor(backgroundColor);
                            tinfo.setTimeColor(timeColor);
                            tinfo.setDayColor(dayColor);
                            tinfo.setDateColor(dateColor);
                            tinfo.setBatteryColor(batteryColor);
                            tinfo.setTemperatureColor(tempColor);
                            tinfo.setLocationColor(timeZoneColor);
                            tinfo.setLowHighColor(lowHighColor);
                            tinfo.setIconColor(iconColor);
                            tinfo.setNoteColor(noteColor);
                            tinfo.setMonthColor(monthColor);
                            result.add(tinfo);
                        }
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        return result;
    }

    /**
     * A null or empty WOEID (TextUtils.isEmpty covers both) returns the current place from
     * config_data, which may be null. Otherwise the first PLACE row with that WOEID is returned,
     * or null when there is none. The latitude and longitude columns are not read here, so the
     * returned place has no centroid set.
     */
    public Place getPlace(String woeid) {
        Place place=null;
        if (TextUtils.isEmpty(woeid)) {
            place =getCurPlace();
        } else {
            Cursor c = mDb.query("PLACE", Data.PLACE.ALL, "woeid=?", Helper.getArgs(woeid), null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        place= new Place();
                        place.setWOEID(woeid);
                        place.setName(c.getString(1));
                        place.setCountry(c.getString(2));
                        place.setTimeOffset(c.getFloat(3));
                        String name = c.getString(4);
                        // Each admin level is set only when its name column is non-empty. The type
                        // is read from the column after the name, and setAdmin takes the type
                        // first.
                        if (!TextUtils.isEmpty(name)) {
                            place.setAdmin1(c.getString(5), name);
                        }
                        name = c.getString(6);
                        if (!TextUtils.isEmpty(name)) {
                            place.setAdmin2(c.getString(7), name);
                        }
                        name = c.getString(8);
                        if (!TextUtils.isEmpty(name)) {
                            place.setAdmin3(c.getString(9), name);
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }
        return place;
    }

    /**
     * Sends each type to its own table's upsert. The instanceof checks run in this order, so an
     * object matching several of them goes to the first. Every path returns either the row id from
     * insert, cast to int and -1 on failure, or the number of rows the update changed.
     */
    public int insertOrUpdateClockInfo(ClockInfo info) {
        int result;
        if (info instanceof CustomAnalogClockInfo) {
            result = insertOrUpdateCustomAnalogClockInfo((CustomAnalogClockInfo) info);
        } else if(info instanceof CustomTypoClockInfo){
            result = insertOrUpdateCustomTypoClockInfo((CustomTypoClockInfo)info);
        } else if (info instanceof DigitalClockInfo) {
            result = insertOrUpdateDigitalClockInfo((DigitalClockInfo) info);
        } else if (info instanceof CustomSimpleClockInfo){
            result=insertOrUpdateCustomSimpleClockInfo((CustomSimpleClockInfo)info);
        } else {
            // All other types are stored in CLOCK_INFO. On the first save of a widget id, its rows
            // in the four other tables are deleted, so a widget moved to a new clock style is not
            // also found under its old one.
            if (!isThisClockInfoExist(info)) {
                mDb.delete("CUSTOM_TYPO_CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});
                mDb.delete("CUSTOM_ANALOG_CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});
                mDb.delete("DIGITAL_CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});
                mDb.delete("CUSTOM_SIMPLE_CLOCK_INFO","app_widget_id=?",new String[]{""+info.getAppWidgetId()});

                result = (int) mDb.insert("CLOCK_INFO", null, Helper.getClockContentValues(info));
            } else {
                // The widget id is an int concatenated into the WHERE clause. Only CLOCK_INFO is
                // touched on this update path.
                result = mDb.update("CLOCK_INFO", Helper.getClockContentValues(info), "app_widget_id=" + info.getAppWidgetId(), null);
            }
        }
        return result;
    }

    /**
     * Upserts a digital widget. If no digital row exists for the id, the id is removed from the
     * other four tables and a new row is inserted. Otherwise the existing row is updated in place.
     */
    public int insertOrUpdateDigitalClockInfo(DigitalClockInfo info) {
        int result;
        if (!isThisDigitalClockExist(info.getAppWidgetId())) {
            mDb.delete("CUSTOM_TYPO_CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});
            mDb.delete("CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});
            mDb.delete("CUSTOM_ANALOG_CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});
            mDb.delete("CUSTOM_SIMPLE_CLOCK_INFO","app_widget_id=?",new String[]{""+info.getAppWidgetId()});

            result = (int) mDb.insert("DIGITAL_CLOCK_INFO", null, Helper.getDigitalClockContentValues(info));
        } else {
            result = mDb.update("DIGITAL_CLOCK_INFO", Helper.getDigitalClockContentValues(info), "app_widget_id=" + info.getAppWidgetId(), null);
        }
        return result;
    }

    /**
     * Upserts a custom analog widget using the same delete-elsewhere-then-insert rule as the
     * digital upsert, or an in-place update when a row already exists.
     */
    public int insertOrUpdateCustomAnalogClockInfo(CustomAnalogClockInfo info) {
        int result;
        if (!isThisCustomAnalogClockExist(info.getAppWidgetId())) {
            mDb.delete("CUSTOM_TYPO_CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});

            mDb.delete("CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});
            mDb.delete("DIGITAL_CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});
            mDb.delete("CUSTOM_SIMPLE_CLOCK_INFO","app_widget_id=?",new String[]{""+info.getAppWidgetId()});

            result = (int) mDb.insert("CUSTOM_ANALOG_CLOCK_INFO", null, Helper.getCustomAnalogClockContentValues(info));
        } else {
            result = mDb.update("CUSTOM_ANALOG_CLOCK_INFO", Helper.getCustomAnalogClockContentValues(info), "app_widget_id=" + info.getAppWidgetId(), null);
        }
        return result;
    }

    /**
     * Upserts a custom simple widget. The first save deletes the id from the other four tables,
     * and later saves update CUSTOM_SIMPLE_CLOCK_INFO only.
     */
    public int insertOrUpdateCustomSimpleClockInfo(CustomSimpleClockInfo info){
        int result;
        if (!isThisCustomSimpleClockExist(info.getAppWidgetId())) {
            mDb.delete("CUSTOM_TYPO_CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});
            mDb.delete("CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});
            mDb.delete("DIGITAL_CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});
            mDb.delete("CUSTOM_ANALOG_CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});

            result = (int) mDb.insert("CUSTOM_SIMPLE_CLOCK_INFO", null, Helper.getCustomSimpleClockContentValues(info));
        } else {
            result = mDb.update("CUSTOM_SIMPLE_CLOCK_INFO", Helper.getCustomSimpleClockContentValues(info), "app_widget_id=" + info.getAppWidgetId(), null);
        }
        return result;
    }

    /**
     * Upserts a typography widget with the same rule. Only the first insert clears the widget id
     * from the other clock tables.
     */
    public int insertOrUpdateCustomTypoClockInfo(CustomTypoClockInfo info) {
        int result;
        if (!isThisCustomTypoClockExist(info.getAppWidgetId())) {
            mDb.delete("CUSTOM_ANALOG_CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});
            mDb.delete("CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});
            mDb.delete("DIGITAL_CLOCK_INFO", "app_widget_id=?", new String[]{"" + info.getAppWidgetId()});
            mDb.delete("CUSTOM_SIMPLE_CLOCK_INFO","app_widget_id=?",new String[]{""+info.getAppWidgetId()});

            result = (int) mDb.insert("CUSTOM_TYPO_CLOCK_INFO", null, Helper.getCustomTypoClockContentValues(info));
        } else {
            result = mDb.update("CUSTOM_TYPO_CLOCK_INFO", Helper.getCustomTypoClockContentValues(info), "app_widget_id=" + info.getAppWidgetId(), null);
        }
        return result;
    }

    /**
     * Returns -1 without touching the database for a null place or an empty WOEID. Otherwise it
     * inserts when no row has that WOEID and updates every matching row when one does.
     */
    public int insertOrUpdatePlace(Place p) {
        if (p == null || TextUtils.isEmpty(p.getWOEID())) {
            return -1;
        }
        int result;
        if (!isThisPlaceExist(p)) {
            result = (int) mDb.insert("PLACE", null, Helper.getPlaceContentValues(p));
        } else {
            result = mDb.update("PLACE", Helper.getPlaceContentValues(p), "woeid=?", Helper.getArgs(p.getWOEID()));
        }
        return result;
    }

    /**
     * Matches on WOEID only. The place must be non-null because its WOEID is read unconditionally.
     */
    public boolean isThisPlaceExist(Place p) {
        Cursor c = mDb.query("PLACE", Data.PLACE.ALL, "woeid=?", Helper.getArgs(p.getWOEID()), null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return true;
                }
            } finally {
                c.close();
            }
        }
        return false;
    }

    /**
     * Returns every stored place. Unlike getPlace, it sets all three admin levels even when their
     * columns are empty, and it restores the centroid from the latitude and longitude columns.
     */
    public ArrayList<Place> getAllPlaces() {
        ArrayList<Place> result = new ArrayList<Place>();
        Cursor c = mDb.query("PLACE", Data.PLACE.ALL, null, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        int i = 0;
                        String woeid = c.getString(i++);
                        String name = c.getString(i++);
                        String country = c.getString(i++);
                        float offset = c.getFloat(i++);
                        String admin1Name = c.getString(i++);
                        String admin1Type = c.getString(i++);
                        String admin2Name = c.getString(i++);
                        String admin2Type = c.getString(i++);
                        String admin3Name = c.getString(i++);
                        String admin3Type = c.getString(i++);
                        float latitude=c.getFloat(i++);
                        float longitude=c.getFloat(i++);
                        Place p = new Place();
                        p.setWOEID(woeid);
                        p.setName(name);
                        p.setCountry(country);
                        p.setTimeOffset(offset);
                        p.setAdmin1(admin1Type, admin1Name);
                        p.setAdmin2(admin2Type, admin2Name);
                        p.setAdmin3(admin3Type, admin3Name);
                        // setCentroid takes longitude first, matching getPlaceContentValues, which
                        // stores centroid x as longitude and y as latitude.
                        p.setCentroid(longitude,latitude);
                        result.add(p);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        return result;
    }

    /**
     * Checks CLOCK_INFO only, fetching just the id column since only row presence matters.
     */
    public boolean isThisClockInfoExist(ClockInfo info) {
        Cursor c = mDb.query("CLOCK_INFO", Helper.getArgs("app_widget_id"), "app_widget_id=" + info.getAppWidgetId(), null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return true;
                }
            } finally {
                c.close();
            }
        }
        return false;
    }

    /**
     * Deletes from the tables in order and stops at the first one that removes rows, returning
     * that count, or 0 when no table held the id. For example, a widget stored only in
     * CUSTOM_TYPO_CLOCK_INFO gets 0 from the first three deletes and 1 from the typo delete, and
     * the simple table is never queried.
     */
    public int deleteClockInfo(int appWidgetId) {
        int result = mDb.delete("CLOCK_INFO", "app_widget_id=" + appWidgetId, null);
        if (result == 0) {
            result = mDb.delete("DIGITAL_CLOCK_INFO", "app_widget_id=" + appWidgetId, null);
        }
        if (result == 0) {
            result = mDb.delete("CUSTOM_ANALOG_CLOCK_INFO", "app_widget_id=" + appWidgetId, null);
        }
        if (result == 0) {
            result = mDb.delete("CUSTOM_TYPO_CLOCK_INFO", "app_widget_id=" + appWidgetId, null);
        }
        if (result == 0) {
            result =mDb.delete("CUSTOM_SIMPLE_CLOCK_INFO","app_widget_id="+appWidgetId,null);
        }
        return result;
    }

    /**
     * Returns false at the first of the five clock tables that holds a row. Returns true only when
     * none of them does.
     */
    public boolean isEmpty() {
        for (String table : new String[]{"CLOCK_INFO", "DIGITAL_CLOCK_INFO", "CUSTOM_TYPO_CLOCK_INFO",
                "CUSTOM_ANALOG_CLOCK_INFO", "CUSTOM_SIMPLE_CLOCK_INFO"}) {
            // Only the id column is fetched, because a single row is enough to return false.
            Cursor c = mDb.query(table, Helper.getArgs("app_widget_id"), null, null, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        return false;
                    }
                } finally {
                    c.close();
                }
            }
        }
        return true;
    }

    /**
     * Reports whether DIGITAL_CLOCK_INFO has any row for the id. The upsert uses this to choose
     * between insert and update.
     */
    public boolean isThisDigitalClockExist(int appWidgetId) {
        Cursor c = mDb.query("DIGITAL_CLOCK_INFO", Helper.getArgs("app_widget_id"), "app_widget_id=" + appWidgetId, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return true;
                }
            } finally {
                c.close();
            }
        }
        return false;
    }

    /**
     * Same presence check against CUSTOM_TYPO_CLOCK_INFO, used by
     * insertOrUpdateCustomTypoClockInfo.
     */
    public boolean isThisCustomTypoClockExist(int appWidgetId) {
        Cursor c = mDb.query("CUSTOM_TYPO_CLOCK_INFO", Helper.getArgs("app_widget_id"), "app_widget_id=" + appWidgetId, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return true;
                }
            } finally {
                c.close();
            }
        }
        return false;
    }

    /**
     * Same presence check against CUSTOM_ANALOG_CLOCK_INFO, used by
     * insertOrUpdateCustomAnalogClockInfo.
     */
    public boolean isThisCustomAnalogClockExist(int appWidgetId) {
        Cursor c = mDb.query("CUSTOM_ANALOG_CLOCK_INFO", Helper.getArgs("app_widget_id"), "app_widget_id=" + appWidgetId, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return true;
                }
            } finally {
                c.close();
            }
        }
        return false;
    }

    /**
     * Same presence check against CUSTOM_SIMPLE_CLOCK_INFO, used by
     * insertOrUpdateCustomSimpleClockInfo.
     */
    public boolean isThisCustomSimpleClockExist(int appWidgetId){
        Cursor c = mDb.query("CUSTOM_SIMPLE_CLOCK_INFO", Helper.getArgs("app_widget_id"), "app_widget_id=" + appWidgetId, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return true;
                }
            } finally {
                c.close();
            }
        }
        return false;
    }

    /**
     * Stateless static builders for selection arguments and for the ContentValues each table
     * expects. Every insert and update above builds its column map through one of these.
     */
    private static class Helper {
        /**
         * Copies the varargs into a new array. A null or zero-length input yields an empty array
         * rather than null. It also serves to build one-element column lists, as in
         * Helper.getArgs("app_widget_id").
         */
        public static String[] getArgs(String... strings) {
            String[] result;
            if (strings == null || strings.length == 0) {
                result = new String[0];
            } else {
                result = new String[strings.length];
                for (int i = 0; i < strings.length; i++) {
                    result[i] = strings[i];
                }
            }
            return result;
        }

        /**
         * Builds a CLOCK_INFO row. woeid_2 is put only for dual clocks, so other clocks leave it
         * NULL on insert and unchanged on update.
         */
        public static ContentValues getClockContentValues(ClockInfo info) {
            ContentValues value = new ContentValues();
            value.put("app_widget_id", info.getAppWidgetId());
            value.put("clock_id", info.getClockId());
            value.put("is_small",info.getSizeFactor());
            value.put("package_name",info.getPackageName());
            value.put("activity_name", info.getActivityName());
            if (info instanceof DualClockInfo) {
                Place p = ((DualClockInfo) info).getClockInfo1().getPlace();
                value.put("woeid_1", p == null ? "" : p.getWOEID());
                p = ((DualClockInfo) info).getClockInfo2().getPlace();
                value.put("woeid_2", p == null ? "" : p.getWOEID());
            } else {
                // Analog, custom analog and simple clocks store a time zone id in woeid_1, and
                // other types store a place WOEID. A missing value is stored as an empty string so
                // the column is always written.
                if (info instanceof AnalogClockInfo
                        || info instanceof CustomAnalogClockInfo
                        || info instanceof SimpleClockInfo
                        ) {
                    value.put("woeid_1", info.getTimeZone() == null ? "" : info.getTimeZone().getId());
                } else {
                    value.put("woeid_1", info.getPlace() == null ? "" : info.getPlace().getWOEID());
                }
            }
            return value;
        }

        /**
         * Builds a DIGITAL_CLOCK_INFO row. A missing place is written as an empty WOEID, which
         * getClockInfo later resolves to the current place through getPlace.
         */
        public static ContentValues getDigitalClockContentValues(DigitalClockInfo info) {
            ContentValues value = new ContentValues();
            value.put("app_widget_id", info.getAppWidgetId());
            value.put("clock_id", info.getClockId());
            value.put("WOEID", info.getPlace()!=null?info.getPlace().getWOEID():"");
            value.put("time_format", info.getTimeInfo().getTimeFormat());
            value.put("date_format", info.getDateInfo().getFormat());
            // A text date becomes 1 and any other date style 0, the encoding the readers test with
            // == 1.
            value.put("date_type", info.getDateInfo().isText() ? 1 : 0);
            value.put("is_small",info.getSizeFactor());
            value.put("package_name", info.getPackageName());
            value.put("activity_name",info.getActivityName());
            return value;
        }

        /**
         * Builds a CUSTOM_ANALOG_CLOCK_INFO row. A missing time zone is stored as an empty id.
         */
        public static ContentValues getCustomAnalogClockContentValues(CustomAnalogClockInfo info) {
            ContentValues values = new ContentValues();
            values.put("app_widget_id", info.getAppWidgetId());
            values.put("clock_id", info.getClockId());
            values.put("time_zone_id", info.getTimeZone() == null ? "" : info.getTimeZone().getId());
            values.put("background_color", info.getBackgroundColor());
            values.put("hour_hand_color", info.getHourHandColor());
            values.put("minute_hand_color", info.getMinuteHandColor());
            values.put("number_color", info.getNumberColor());
            values.put("day_bg", info.getDayInfo().getBackgroundColor());
            values.put("day_text", info.getDayInfo().getTextColor());
            values.put("date_bg", info.getDateInfo().getBackgroundColor());
            values.put("date_text", info.getDateInfo().getTextColor());
            values.put("month_bg", info.getMonthInfo().getBackgroundColor());
            values.put("month_text", info.getMonthInfo().getTextColor());
            values.put("is_small",info.getSizeFactor());
            values.put("package_name",info.getPackageName());
            values.put("activity_name", info.getActivityName());
            return values;
        }

        /**
         * Builds a CUSTOM_TYPO_CLOCK_INFO row. The location color goes into timezone_color, and a
         * missing place is stored as an empty WOEID.
         */
        public static ContentValues getCustomTypoClockContentValues(CustomTypoClockInfo info){
            ContentValues values = new ContentValues();
            values.put("app_widget_id",info.getAppWidgetId());
            values.put("clock_id",info.getClockId());
            values.put("woeid",info.getPlace() == null ? "" : info.getPlace().getWOEID());
            values.put("background_color",info.getBackgroundColor());
            values.put("battery_color",info.getBatteryColor());
            values.put("day_color",info.getDayColor());
            values.put("date_color",info.getDateColor());
            values.put("time_color",info.getTimeColor());
            values.put("timezone_color",info.getLocationColor());
            values.put("temp_color",info.getTemperatureColor());
            values.put("low_high_color",info.getLowHighColor());
            values.put("icon_color",info.getIconColor());
            values.put("note_color",info.getNoteColor());
            values.put("month_color",info.getMonthColor());
            values.put("is_small",info.getSizeFactor());
            values.put("package_name",info.getPackageName());
            values.put("activity_name", info.getActivityName());
            return values;
        }

        /**
         * Builds a CUSTOM_SIMPLE_CLOCK_INFO row, using the same empty-string rule for a missing
         * time zone and the same 1/0 date_type encoding as the digital builder.
         */
        public static ContentValues getCustomSimpleClockContentValues(CustomSimpleClockInfo info){
            ContentValues values = new ContentValues();

            values.put("app_widget_id",info.getAppWidgetId());
            values.put("clock_id",info.getClockId());
            values.put("background_color",info.getBackgroundColor());
            values.put("time_zone_id",info.getTimeZone()==null?"":info.getTimeZone().getId());
            values.put("date_color",info.getDateColor());
            values.put("time_color",info.getTimeColor());
            values.put("tz_color",info.getTimeZoneColor());
            values.put("is_small",info.getSizeFactor());
            values.put("package_name",info.getPackageName());
            values.put("activity_name",info.getActivityName());
            values.put("time_format",info.getTimeInfo().getTimeFormat());
            values.put("date_format",info.getDateInfo().getFormat());
            values.put("date_type",info.getDateInfo().isText()?1:0);

            return values;
        }

        /**
         * Admin and coordinate columns are put only when present. On an update, a place without
         * them keeps whatever values the row already held.
         */
        public static ContentValues getPlaceContentValues(Place p) {
            ContentValues values = new ContentValues();
            values.put("woeid", p.getWOEID());
            values.put("name", p.getName());
            values.put("country", p.getCountry());
            values.put("offset", p.getTimeOffset());
            if (p.getAdmin1() != null) {
                values.put("admin1_name", p.getAdmin1().mName);
                values.put("admin1_type", p.getAdmin1().mType);
            }
            if (p.getAdmin2() != null) {
                values.put("admin2_name", p.getAdmin2().mName);
                values.put("admin2_type", p.getAdmin2().mType);
            }
            if (p.getAdmin3() != null) {
                values.put("admin3_name", p.getAdmin3().mName);
                values.put("admin3_type", p.getAdmin3().mType);
            }
            if(p.getCentroid()!=null){
                // Latitude comes from centroid y and longitude from centroid x. getAllPlaces
                // reverses this in setCentroid(longitude, latitude).
                values.put("latitude",p.getCentroid().y);
                values.put("longitude",p.getCentroid().x);
            }
            return values;
        }

        /**
         * A null place yields empty ContentValues. Otherwise every column is filled and time is
         * set to the current clock.
         */
        public static ContentValues getWeatherInfoContentValues(Place p, WeatherInfo info) {
            ContentValues values = new ContentValues();
            if (p != null) {
                values.put("woeid", p.getWOEID());
                // Locale.US keeps a dot decimal separator on any device locale. For example,
                // centroid y 48.8566 and x 2.3522 become "48.86;2.35".
                values.put("location", String.format(Locale.US, "%.2f;%.2f", p.getCentroid().y, p.getCentroid().x));
                values.put("weather_code", info.getCode());
                values.put("temp", info.getTemp());
                values.put("low", info.getLowTemp());
                values.put("high", info.getHighTemp());
                values.put("sunrise", info.getSunrise());
                values.put("sunset", info.getSunset());
                values.put("time",System.currentTimeMillis());
            }
            return values;
        }
    }


    /**
     * Lists cached weather, skipping rows where both the WOEID and the location string are empty.
     * Positions follow Data.WEATHER_INFO.ALL: WOEID at 0, code through sunset at 1 to 6, update
     * time at 7 and location at 8.
     */
    public ArrayList<WeatherInfo> getAllWeatherInfos() {
        Cursor c = mDb.query("WEATHER_INFO", Data.WEATHER_INFO.ALL, null, null, null, null, null);
        ArrayList<WeatherInfo> result = new ArrayList<WeatherInfo>();
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        String woeid=c.getString(0);
                        String location = c.getString(8);
                        // A row needs only one of the two keys. Coordinate-only rows, with an
                        // empty WOEID, are still returned.
                        if(!TextUtils.isEmpty(woeid)||!TextUtils.isEmpty(location)) {
                            int code = c.getInt(1);
                            int temp = c.getInt(2);
                            int low = c.getInt(3);
                            int high = c.getInt(4);
                            int sunrise = c.getInt(5);
                            int sunset = c.getInt(6);
                            WeatherInfo info = new WeatherInfo();
                            info.setWOEID(woeid);
                            info.setCode(code);
                            info.setTemp(temp);
                            info.setLowTemp(low);
                            info.setHighTemp(high);
                            info.setSunrise(sunrise);
                            info.setSunset(sunset);
                            info.setUpdateTime(c.getLong(7));
                            info.setLocationStr(location);
                            // refine() is applied only when the weather code is between 27 and 34
                            // inclusive. getWeatherInfo applies the same rule.
                            if (code >= 27 && code <= 34) {
                                info.refine();
                            }
                            result.add(info);
                        }
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        return result;
    }

    /**
     * Matches a row by either key. A place whose WOEID changed but whose coordinates match still
     * finds its old row.
     */
    public boolean isThisWeatherInfoExist(String woeid, String location) {
        Cursor c = mDb.query("WEATHER_INFO", Helper.getArgs("woeid"), "woeid=? OR location=?", Helper.getArgs(woeid,location), null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return true;
                }
            } finally {
                c.close();
            }
        }
        return false;
    }

    /**
     * With a null place, the current place is used. A row matching either the WOEID or the
     * centroid string is updated, which can change several rows, otherwise a new row is inserted.
     * A match on location depends on getCentroidString giving the same text
     * getWeatherInfoContentValues writes.
     */
    public int insertOrUpdateWeatherInfo(Place p, WeatherInfo info) {
        if(p==null) {
            p=getCurPlace();
        }
        int result;
        if(isThisWeatherInfoExist(p.getWOEID(),p.getCentroidString())) {
            result =  mDb.update("WEATHER_INFO",Helper.getWeatherInfoContentValues(p,info),"woeid=? OR location=?",Helper.getArgs(p.getWOEID(),p.getCentroidString()));
        } else {
            result=(int) mDb.insert("WEATHER_INFO",null,Helper.getWeatherInfoContentValues(p,info));
        }
        return result;
    }

    /**
     * Returns the first row matching the place's WOEID or centroid string, or null when none
     * matches. Unlike getAllWeatherInfos, it does not set the WOEID or location string on the
     * result.
     */
    public WeatherInfo getWeatherInfo(Place p) {
        if(p==null) {
            p=getCurPlace();
        }
        Cursor c = mDb.query("WEATHER_INFO", Data.WEATHER_INFO.ALL, "woeid=? OR location=?", Helper.getArgs(p.getWOEID(),p.getCentroidString()), null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int code = c.getInt(1);
                    int temp = c.getInt(2);
                    int low = c.getInt(3);
                    int high = c.getInt(4);
                    int sunrise = c.getInt(5);
                    int sunset = c.getInt(6);
                    WeatherInfo info=new WeatherInfo();
                    info.setCode(code);
                    info.setTemp(temp);
                    info.setLowTemp(low);
                    info.setHighTemp(high);
                    info.setSunrise(sunrise);
                    info.setSunset(sunset);
                    info.setUpdateTime(c.getLong(7));
                    if (code >= 27 && code <= 34) {
                        info.refine();
                    }
                    return info;
                }
            } finally {
                c.close();
            }
        }
        return null;
    }

    /**
     * Only the key's presence and its time column matter, because the data is empty.
     */
    public void markRequestUpdateGMT() {
        insertConfig("request_gmt","");
    }

    /**
     * Upserts a config key by updating first and inserting only when no row changed. Every row
     * that already shares the key is overwritten, and the time column is stamped on each call.
     */
    private void insertConfig(String key,String data) {
        ContentValues value=new ContentValues();
        value.put("key",key);
        value.put("data",data);
        value.put("time",System.currentTimeMillis());
        int count=mDb.update("config_data",value,"key=?",Helper.getArgs(key));
        if(count==0){
            mDb.insert("config_data",null,value);
        }
    }

    /**
     * Removes every row with the key.
     */
    private void deleteConfigData(String key){
        mDb.delete("config_data","key=?",Helper.getArgs(key));
    }
    /**
     * Returns the data of the first row with the key, or an empty string when the key is absent or
     * the query throws. Any Throwable is printed, not propagated.
     */
    private String getConfigData(String key){
        try {
            Cursor c = mDb.query("config_data", Helper.getArgs("data"), "key=?", Helper.getArgs(key), null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        return c.getString(0);
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Throwable th){
            th.printStackTrace();
        }
        return "";
    }
    /**
     * Builds the current place from config_data when place_latitude is non-empty. Otherwise it
     * looks up the stored cur_place WOEID in PLACE, and returns null when that is empty too.
     * getPlace calls back here only for an empty WOEID, and this method calls getPlace only for a
     * non-empty one, so the two cannot recurse endlessly.
     */
    public Place getCurPlace(){
        Place p;
        String latitude=getConfigData("place_latitude");
        if(!TextUtils.isEmpty(latitude)){
            p=new Place();
            p.setName(getConfigData("current_name"));
            // Only the admin names are kept in config_data, so both admin levels are rebuilt with
            // an empty type.
            p.setAdmin1("",getConfigData("place_admin"));
            p.setAdmin2("",getConfigData("place_sub_admin"));
            // The order is longitude then latitude, so place_longitude "2.35" and place_latitude
            // "48.86" give a centroid with x 2.35 and y 48.86, matching what insertCurrentPlace
            // wrote.
            p.setCentroid(Float.parseFloat(getConfigData("place_longitude")),Float.parseFloat(getConfigData("place_latitude")));
            p.setCountry(getConfigData("current_country"));
            p.setWOEID(getConfigData("cur_place"));
            p.setTimeOffset(Float.parseFloat(getConfigData("current_time_offset")));
        } else {
            String woeid = getConfigData("cur_place");
            if (TextUtils.isEmpty(woeid)) {
                p=null;
            } else {
                p= getPlace(woeid);
            }
        }
        return p;
    }

    /**
     * Returns the time column of the cur_place row, which insertConfig restamps each time
     * insertCurrentPlace runs. Returns -1 when no current place was ever stored.
     */
    public long getInsertCurPlaceTime(){
        Cursor c=mDb.query("config_data",Helper.getArgs("time"),"key=?",Helper.getArgs("cur_place"),null,null,null);
        if(c!=null){
            try{
                if(c.moveToFirst()){
                    return c.getLong(0);
                }
            } finally {
                c.close();
            }
        }
        return -1;
    }

    /**
     * A plain insert with no existence check and no data value. getInstallTime reads the time
     * column of the first install_day row.
     */
    public int insertInstallTime() {
        ContentValues value = new ContentValues();
        value.put("key","install_day");
        value.put("time",System.currentTimeMillis());
        return  (int) mDb.insert("config_data",null,value);
    }

    /**
     * Stores only the time column under update_location_time, inserting the row the first time and
     * updating it afterwards.
     */
    public void insertUpdateLocationTime(){
        ContentValues value=new ContentValues();
        value.put("key","update_location_time");
        value.put("time",System.currentTimeMillis());
        if(isThisConfigExist("update_location_time")){
            mDb.update("config_data",value,"key=?",Helper.getArgs("update_location_time"));
        } else {
            mDb.insert("config_data", null, value);
        }
    }

    /**
     * Returns -1L when update_location_time was never written.
     */
    public long getUpdateLocationTime(){
        Cursor c=mDb.query("config_data",Helper.getArgs("time"),"key=?",Helper.getArgs("update_location_time"),null,null,null);
        if(c!=null){
            try{
                if(c.moveToFirst()){
                    return c.getLong(0);
                }
            } finally {
                c.close();
            }
        }
        return -1L;
    }

    /**
     * The timestamp is kept as text in the data column, and getUpdateGMTTime parses it back from
     * there.
     */
    public void insertUpdateGMTTime(){
        insertConfig("update_gmt_time",""+System.currentTimeMillis());
    }

    /**
     * A missing key gives an empty string, which Long.parseLong rejects, so the method returns
     * -1L.
     */
    public long getUpdateGMTTime(){
        String time=getConfigData("update_gmt_time");
        try{
            return Long.parseLong(time);
        } catch (NumberFormatException e){
            return -1L;
        }
    }

    /**
     * Stored as decimal text, read back by getDensity.
     */
    public void insertDensity(int density) {
        insertConfig("density",""+density);
    }

    public void insertScreenWidth(int width){
        insertConfig("screen_width",""+width);
    }

    /**
     * getInt lets SQLite convert the stored text, so "1080" reads back as 1080. Returns -1 when
     * the key was never written.
     */
    public int getScreenWidth(){
        Cursor c=mDb.query("config_data",Helper.getArgs("data"),"key=?",Helper.getArgs("screen_width"),null,null,null);
        if(c!=null){
            try{
                if(c.moveToFirst()){
                    return c.getInt(0);
                }
            } finally {
                c.close();
            }
        }
        return -1;
    }

    public void insertScreenHeight(int height){
        insertConfig("screen_height",""+height);
    }

    /**
     * Same pattern as getScreenWidth for the screen_height key, with -1 when it is absent.
     */
    public int getScreenHeight(){
        Cursor c=mDb.query("config_data", Helper.getArgs("data"), "key=?", Helper.getArgs("screen_height"), null, null,null);
        if(c!=null){
            try{
                if(c.moveToFirst()){
                    return c.getInt(0);
                }
            }finally {
                c.close();
            }
        }
        return -1;
    }

    /**
     * Reads the text written by insertDensity as an int, or -1 when it is absent.
     */
    public int getDensity() {
        Cursor c = mDb.query("config_data",Helper.getArgs("data"),"key=?",Helper.getArgs("density"),null,null,null);
        if(c!=null){
            try{
                if(c.moveToFirst()){
                    return c.getInt(0);
                }
            } finally {
                c.close();
            }
        }
        return -1;
    }

    public void insertBatteryLevel(int level){
        insertConfig("battery_level",""+level);
    }

    /**
     * Parses the stored text, returning -1 when the key is missing or its data is not an integer.
     */
    public int getBatteryLevel() {
        String result=getConfigData("battery_level");
        try {
            return Integer.parseInt(result);
        }catch (NumberFormatException e){
            return -1;
        }
    }


    /**
     * Writes eight config keys one after another, each through insertConfig, so each row gets its
     * own timestamp. The place must be non-null. The time offset is stored as text and read back
     * by getCurPlace with Float.parseFloat.
     */
    public void insertCurrentPlace(Place p) {
        insertConfig("current_name",p.getName());
        insertConfig("current_country",p.getCountry());
        insertConfig("current_time_offset",""+p.getTimeOffset());
        insertConfig("cur_place",p.getWOEID());
        // A place known only by name and country (LocationService's last resort) has neither
        // admin parts nor a centroid; its empty latitude leaves it out of getCurPlace.
        insertConfig("place_admin",p.getAdmin1()==null?"":p.getAdmin1().mName);
        insertConfig("place_sub_admin",p.getAdmin2()==null?"":p.getAdmin2().mName);
        insertConfig("place_latitude",p.getCentroid()==null?"":""+p.getCentroid().y);
        insertConfig("place_longitude",p.getCentroid()==null?"":""+p.getCentroid().x);
    }


    /**
     * Checks only whether any row with the key exists. insertUpdateLocationTime uses it to choose
     * between update and insert.
     */
    public boolean isThisConfigExist(String key) {
        Cursor c = mDb.query("config_data", Helper.getArgs("key"), "key=?", Helper.getArgs(key), null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return true;
                }
            } finally {
                c.close();
            }
        }
        return false;
    }

    /**
     * Returns the time of the first install_day row, or -1 when insertInstallTime has never run.
     */
    public long getInstallTime() {
        Cursor c=mDb.query("config_data",Helper.getArgs("time"),"key=?",Helper.getArgs("install_day"),null,null,null);
        if(c!=null){
            try{
                if(c.moveToFirst()){
                    return c.getLong(0);
                }
            }finally {
                c.close();
            }
        }
        return -1;
    }
}

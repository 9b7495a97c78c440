/*
 * Builds and holds, for the whole process, the catalogue of clock styles, the list of places and
 * the list of time zones, plus a few saved display values. The constructor fills three clock maps
 * from resource values. It loads places from DataHelper or the bundled cities XML, and builds time
 * zones from the platform or the bundled timezones XML. It may then start location or GMT refresh
 * services when stored timestamps are old enough. Read methods return sorted lists of clone()
 * results or plain map lookups. Setters for the current place, density and screen size write
 * through to DataHelper so the values are read back at the next start.
 */
package com.mivavan.clockwiget.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.text.TextUtils;

import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.model.AnalogClockInfo;
import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.model.CustomAnalogClockInfo;
import com.mivavan.clockwiget.model.CustomSimpleClockInfo;
import com.mivavan.clockwiget.model.CustomTypoClockInfo;
import com.mivavan.clockwiget.model.DigitalClockInfo;
import com.mivavan.clockwiget.model.DualClockInfo;
import com.mivavan.clockwiget.model.MixClockInfo;
import com.mivavan.clockwiget.model.MoreInfo;
import com.mivavan.clockwiget.model.Place;
import com.mivavan.clockwiget.model.SimpleClockInfo;
import com.mivavan.clockwiget.model.TypographyClockInfo;
import com.mivavan.clockwiget.model.UTimeZone;
import com.mivavan.clockwiget.service.LocationService;
import com.mivavan.clockwiget.service.WorkerService;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps lint quiet about the HashMap<Integer, ClockInfo> fields below, whose keys are boxed clock
 * ids. Callers obtain the single lazily created instance through getInstance. Its clock and time
 * zone maps are filled once in the constructor. Only the place methods change mPlaceList later.
 */
@SuppressLint("UseSparseArrays")
public class AppCache {
    /**
     * Volatile so that a thread which sees a non-null value in the unlocked check also sees the
     * fully constructed object.
     */
    private static volatile AppCache mInstance = null;
    /**
     * Monitor for the creation step in getInstance only; later reads and writes of the maps take
     * no lock.
     */
    private static Object syncLock = new Object();

    /**
     * Context from the first getInstance call, kept for the life of the instance and used for
     * resources and for the DataHelper lookup.
     */
    private Context mContext;

    /**
     * Double-checked lazy creation. The outer check skips locking once the instance exists, and
     * the inner check stops two threads that both saw null from building two caches. Only the
     * context given on the first call is used; later calls ignore their argument and get the same
     * instance.
     */
    public static AppCache getInstance(Context context) {
        if (mInstance == null) {
            synchronized (syncLock) {
                if (mInstance == null) {
                    mInstance = new AppCache(context);
                }
            }
        }

        return mInstance;
    }

    /**
     * Orders places by time offset ascending, then by country, then by name. For example, offsets
     * 1.0 and 2.0 compare as -1, and two places at 1.0 in the same country fall back to their
     * names. A null on the left gives -1 and a null on the right gives 1, which is how the single
     * null in getPlaceList ends up first.
     */
    public static class PComparator implements Comparator<Place> {
        public int compare(Place p1, Place p2) {
            if (p1 == null)
                return -1;

            if (p2 == null)
                return 1;

            // Offsets are floats, so fractional zones such as 5.5 and 5.75 order correctly; only
            // the sign of the difference is used.
            float os1 = p1.getTimeOffset();
            float os2 = p2.getTimeOffset();
            if (os1 - os2 < 0)
                return -1;

            // With equal offsets the country decides, and the name only breaks a tie within one
            // country. Both use String.compareTo, so country, and on a tie name, must be non-null
            // on the left-hand place.
            if (os1 - os2 == 0) {
                if (p1.getCountry().compareTo(p2.getCountry()) == 0)
                    return p1.getName().compareTo(p2.getName());
                else
                    return p1.getCountry().compareTo(p2.getCountry());
            }

            return 1;
        }
    }

    /**
     * Orders time zones by offset ascending and by display name when offsets are equal. Null
     * objects are placed the same way as in PComparator.
     */
    public static class TComparator implements Comparator<UTimeZone> {
        public int compare(UTimeZone l, UTimeZone r) {
            if (l == null)
                return -1;

            if (r == null)
                return 1;

            float los = l.getOffset();
            float ros = r.getOffset();
            if (los - ros == 0)
                return l.getDisplayName().compareTo(r.getDisplayName());
            else if (los - ros > 0)
                return 1;
            else
                return -1;
        }
    }

    /**
     * Orders time zones by their id string, the order getTimeZones uses. A null object, or a null
     * id on the left side, sorts first.
     */
    public static class TZIDComparator implements Comparator<UTimeZone> {
        public int compare(UTimeZone l, UTimeZone r) {
            if (l == null)
                return -1;

            if (r == null)
                return 1;

            if (l.getId() == null)
                return -1;

            // Plain lexicographic String order by UTF-16 code unit, so an id starting with an
            // uppercase letter sorts before any id starting with a lowercase one.
            return l.getId().compareTo(r.getId());
        }
    }

    /**
     * Persistence helper. The constructor reads the saved current place, refresh timestamps and
     * display values from it, and the setters below save back through it.
     */
    private DataHelper mHelper;

    /**
     * Clock catalogue split into three maps keyed by clock id. getClockInfo searches them in the
     * order 4_3, 4_2, 4_1, and is4_2Widget and is4_1Widget test membership. So the map a style is
     * put in decides how callers classify it.
     */
    private HashMap<Integer, ClockInfo> mClockInfos4_1 = new HashMap<Integer, ClockInfo>();
    private HashMap<Integer, ClockInfo> mClockInfos4_2 = new HashMap<Integer, ClockInfo>();
    private HashMap<Integer, ClockInfo> mClockInfos4_3 = new HashMap<Integer, ClockInfo>();
    /**
     * Places keyed by WOEID. initPlaceList fills it, and addPlace, setCurPlace and isNewPlace
     * extend it at run time.
     */
    private HashMap<String, Place> mPlaceList = new HashMap<String, Place>();
    /**
     * Time zones keyed by id. initTimeZones fills it once; nothing in this class changes it
     * afterwards.
     */
    private HashMap<String, UTimeZone> mTimeZones = new HashMap<String, UTimeZone>();

    /**
     * Holds whatever DataHelper.getCurPlace returned at construction until setCurPlace replaces
     * it.
     */
    private Place mCurPlace;
    /**
     * Density and screen size are cached copies of the values stored in DataHelper; each setter
     * updates both the field and the stored value.
     */
    private int mDensity;

    private int mScreenWidth;
    private int mScreenHeight;


    /**
     * Builds every catalogue first, then reads the saved current place and checks whether stored
     * data is old enough to start a background refresh. Display values are read last.
     */
    protected AppCache(Context context) {
        mContext = context;
        mHelper = DataHelper.getInstance(mContext);

        // Each init method puts its entries into one of the three maps. Another put under an id
        // already present in the same map would replace the earlier entry, so ids within one map
        // must stay distinct.
        initAnalogClockList();
        initDigitalClockList();
        initTypoClockList();
        initCustomClockList();
        initCustomTypo4_2();
        initMixClockList();
        initDualClock();
        initSimpleClock();
        initPlaceList();
        initTimeZones();

        mCurPlace = mHelper.getCurPlace();
        // A stored time of -1 skips the check entirely. Otherwise the age of the saved place is
        // compared with the configured interval in minutes. With an interval of 30, detection
        // starts once the place is older than 30 * 60000 = 1,800,000 ms.
        if (mHelper.getInsertCurPlaceTime() != -1) {
            if (System.currentTimeMillis() - mHelper.getInsertCurPlaceTime() > PreferenceCache.getInstance(context).getLocationUpdateTime() * 60000L)
                LocationService.startDetectLocation(context);
        }

        // Same pattern for GMT data. A request starts when the last update is more than 24 * 60 *
        // 60 * 1000 = 86,400,000 ms old, and a stored -1 skips it.
        if (mHelper.getUpdateGMTTime() != -1) {
            if (System.currentTimeMillis() - mHelper.getUpdateGMTTime() > 24 * 60 * 60 * 1000L)
                WorkerService.startGMTRequest(context);
        }

        // The display values do not feed into the catalogues built above, so their place in this
        // order does not matter to them.
        mDensity = mHelper.getDensity();
        mScreenHeight = mHelper.getScreenHeight();
        mScreenWidth = mHelper.getScreenWidth();
    }

    /**
     * Registers six analog styles, all in mClockInfos4_3. The first three also get a font, a text
     * size and MoreInfo backgrounds for some of the day, date and month fields. Sport and
     * Christmas set only drawables, the pro flag and the preview image. Violet sets the same, with
     * the launcher icon as its preview.
     */
    private void initAnalogClockList() {
        Resources res = mContext.getResources();

        // Analog Classic
        AnalogClockInfo info = new AnalogClockInfo(R.drawable.analog_classical_dial, R.drawable.analog_classical_hour_hand, R.drawable.analog_classical_minute_hand);
        info.setClockId(Shared.ClockId.ANALOG_CLASSIC);
        info.setFontPath("fonts/ft14.ttf");
        info.setTextSize(mContext.getResources().getDimension(R.dimen.analog_classic_text));

        // Only the date field gets a MoreInfo here; day and month are left as the AnalogClockInfo
        // constructor set them.
        MoreInfo m = new MoreInfo(R.drawable.analog_classical_date_bg, 0, mContext.getResources().getColor(R.color.analog_classic), 0, 0);
        info.setDateInfo(m);
        // Whether the style is pro-only comes from a boolean resource, so it can differ per
        // resource qualifier without code changes.
        info.setProVersion(res.getBoolean(R.bool.analog_classic));
        info.setPrototypeId(R.drawable.prototype_analog_classical);
        mClockInfos4_3.put(info.getClockId(), info);

        // Analog Diamond
        info = new AnalogClockInfo(R.drawable.analog_diamond_dial, R.drawable.analog_diamond_hour_hand, R.drawable.analog_diamond_minute_hand);
        info.setClockId(Shared.ClockId.ANALOG_DIAMOND);
        // Diamond gives day, date and month three separate MoreInfo objects with different
        // backgrounds but one colour resource.
        m = new MoreInfo(R.drawable.analog_diamond_bg_info_top, 0, mContext.getResources().getColor(R.color.analog_diamond));
        info.setDayInfo(m);
        m = new MoreInfo(R.drawable.analog_diamond_bg_info_bottom_left, 0, mContext.getResources().getColor(R.color.analog_diamond));
        info.setDateInfo(m);
        m = new MoreInfo(R.drawable.analog_diamond_bg_info_bottom_right, 0, mContext.getResources().getColor(R.color.analog_diamond));
        info.setMonthInfo(m);

        info.setFontPath("fonts/comsc.ttf");
        info.setTextSize(mContext.getResources().getDimension(R.dimen.analog_diamond_text));
        info.setProVersion(res.getBoolean(R.bool.analog_diamond));
        info.setPrototypeId(R.drawable.prototype_analog_diamond);

        mClockInfos4_3.put(info.getClockId(), info);

        // Analog default
        info = new AnalogClockInfo(R.drawable.analog_default_dial, R.drawable.analog_default_hour_hand, R.drawable.analog_default_minute_hand);
        info.setClockId(Shared.ClockId.ANALOG_DEFAULT);
        // One MoreInfo instance is passed to day, date and month, so a change made through any of
        // the three slots shows in all of them.
        m = new MoreInfo(R.drawable.analog_default_date_bg, 0, mContext.getResources().getColor(R.color.analog_default));
        m.setTextShadow(mContext.getResources().getColor(R.color.analog_default_shadow));
        info.setDayInfo(m);
        info.setDateInfo(m);
        info.setMonthInfo(m);
        info.setFontPath("fonts/eurostile.TTF");
        info.setTextSize(mContext.getResources().getDimension(R.dimen.analog_default_text));
        info.setProVersion(res.getBoolean(R.bool.analog_default));
        info.setPrototypeId(R.drawable.prototype_analog_default);

        mClockInfos4_3.put(info.getClockId(), info);

        // Analog sport
        info = new AnalogClockInfo(R.drawable.analog_sport_dial, R.drawable.analog_sport_hand_hour, R.drawable.analog_sport_hand_minute);
        info.setClockId(Shared.ClockId.ANALOG_SPORT);
        info.setProVersion(res.getBoolean(R.bool.analog_sport));
        info.setPrototypeId(R.drawable.prototype_analog_sport);
        mClockInfos4_3.put(info.getClockId(), info);

        // Analog violet
        info = new AnalogClockInfo(R.drawable.analog_violet_dial, R.drawable.analog_violet_hand_hour, R.drawable.analog_violet_hand_minute);
        info.setClockId(Shared.ClockId.ANALOG_VIOLET);
        info.setProVersion(res.getBoolean(R.bool.analog_violet));
        info.setPrototypeId(R.drawable.ic_launcher);
        info.setDialResId(R.drawable.analog_violet_dial);
        info.setHourResId(R.drawable.analog_violet_hand_hour);
        info.setMinuteResId(R.drawable.analog_violet_hand_minute);
        mClockInfos4_3.put(info.getClockId(), info);

        // Analog Christmas 1
        info = new AnalogClockInfo();
        info.setClockId(Shared.ClockId.ANALOG_CHRISTMAS);
        info.setProVersion(res.getBoolean(R.bool.analog_christmas));
        info.setPrototypeId(R.drawable.prototype_christmas_ball);
        info.setDialResId(R.drawable.christmas_ball_bg);
        info.setHourResId(R.drawable.christmas_ball_hour);
        info.setMinuteResId(R.drawable.christmas_ball_mins);
        mClockInfos4_3.put(info.getClockId(), info);
    }

    /**
     * Registers five digital styles that set only id, pro flag and preview. Four go into
     * mClockInfos4_2 and the circle style goes into mClockInfos4_3.
     */
    private void initDigitalClockList() {
        Resources res = mContext.getResources();

        // CLASSIC
        DigitalClockInfo digitalClock = new DigitalClockInfo();
        digitalClock.setClockId(Shared.ClockId.DIGITAL_CLASSIC);
        digitalClock.setProVersion(res.getBoolean(R.bool.digital_classic));
        digitalClock.setPrototypeId(R.drawable.prototype_digital_green);
        mClockInfos4_2.put(digitalClock.getClockId(), digitalClock);

        // WOOD
        digitalClock = new DigitalClockInfo();
        digitalClock.setClockId(Shared.ClockId.DIGITAL_WOOD);
        digitalClock.setProVersion(res.getBoolean(R.bool.digital_wood));
        digitalClock.setPrototypeId(R.drawable.prototype_digital_wood);
        mClockInfos4_2.put(digitalClock.getClockId(), digitalClock);

        // GLASS
        digitalClock = new DigitalClockInfo();
        digitalClock.setClockId(Shared.ClockId.DIGITAL_GLASS);
        digitalClock.setProVersion(res.getBoolean(R.bool.digital_glass));
        digitalClock.setPrototypeId(R.drawable.prototype_digital_glass);
        mClockInfos4_2.put(digitalClock.getClockId(), digitalClock);

        // HTC Clock
        digitalClock = new DigitalClockInfo();
        digitalClock.setClockId(Shared.ClockId.DIGITAL_HTC);
        digitalClock.setProVersion(res.getBoolean(R.bool.digital_htc));
        digitalClock.setPrototypeId(R.drawable.prototype_classic_htc);
        mClockInfos4_2.put(digitalClock.getClockId(), digitalClock);

        // Circle Clock
        digitalClock = new DigitalClockInfo();
        digitalClock.setClockId(Shared.ClockId.DIGITAL_CIRCLE);
        digitalClock.setProVersion(res.getBoolean(R.bool.digital_circle));
        digitalClock.setPrototypeId(R.drawable.prototype_digital_circle);
        // Circle sits in the 4_3 map, unlike the other digital styles, so getClockInfos4_2 does
        // not list it and is4_2Widget returns false for it.
        mClockInfos4_3.put(digitalClock.getClockId(), digitalClock);
    }

    /**
     * Two typography styles, both in mClockInfos4_3, each with only id, preview and pro flag set.
     */
    private void initTypoClockList() {
        Resources res = mContext.getResources();

        TypographyClockInfo tinfo = new TypographyClockInfo();
        tinfo.setClockId(Shared.ClockId.TYPO_TRAIN);
        tinfo.setProVersion(res.getBoolean(R.bool.typo_train));
        tinfo.setPrototypeId(R.drawable.prototype_typo_train);
        mClockInfos4_3.put(tinfo.getClockId(), tinfo);

        tinfo = new TypographyClockInfo();
        tinfo.setClockId(Shared.ClockId.TYPO_NOTE);
        tinfo.setPrototypeId(R.drawable.prototype_typo_note);
        tinfo.setProVersion(res.getBoolean(R.bool.typo_note));
        mClockInfos4_3.put(tinfo.getClockId(), tinfo);
    }

    /**
     * Registers six mix styles. A fully styled one sets a dial, two hands, a font, and a size and
     * colour for day, date, location, note, temperature, low/high and battery text. Turtle-snail,
     * birds, gecko and circle go into mClockInfos4_3, while simple and gender go into
     * mClockInfos4_2.
     */
    private void initMixClockList() {
        Resources res = mContext.getResources();

        // Mix Turtle-Snail
        MixClockInfo mixClockInfo = new MixClockInfo();
        mixClockInfo.setDialBackgroundId(R.drawable.mix_turtle_bg);
        mixClockInfo.setHourHandId(R.drawable.mix_turtle_hand_hour);
        mixClockInfo.setMinuteHandId(R.drawable.mix_turtle_hand_mins);
        mixClockInfo.setDaySize(res.getDimension(R.dimen.mix_turtle_snail_day));
        mixClockInfo.setDayColor(res.getColor(R.color.mix_turtle_snail_day));
        mixClockInfo.setDateSize(res.getDimension(R.dimen.mix_turtle_snail_date));
        mixClockInfo.setDateColor(res.getColor(R.color.mix_turtle_snail_date));
        mixClockInfo.setLocationSize(res.getDimension(R.dimen.mix_turtle_snail_location));
        mixClockInfo.setLocationColor(res.getColor(R.color.mix_turtle_snail_location));
        mixClockInfo.setNoteSize(res.getDimension(R.dimen.mix_turtle_snail_text));
        mixClockInfo.setNoteColor(res.getColor(R.color.mix_turtle_snail_text));
        mixClockInfo.setTemperatureSize(res.getDimension(R.dimen.mix_turtle_snail_temp));
        mixClockInfo.setTemperatureColor(res.getColor(R.color.mix_turtle_snail_temp));
        mixClockInfo.setLowHighSize(res.getDimension(R.dimen.mix_turtle_snail_low_high));
        mixClockInfo.setLowHighColor(res.getColor(R.color.mix_turtle_snail_low_high));
        mixClockInfo.setBatterySize(res.getDimension(R.dimen.mix_turtle_snail_battery));
        mixClockInfo.setBatteryColor(res.getColor(R.color.mix_turtle_snail_battery));
        mixClockInfo.setFontPath("fonts/Santana-Bold.ttf");
        mixClockInfo.setClockId(Shared.ClockId.MIX_TURTLE_SNAIL);
        mixClockInfo.setProVersion(res.getBoolean(R.bool.mix_turtle_snail));
        mixClockInfo.setPrototypeId(R.drawable.prototype_mix_turtle);
        mClockInfos4_3.put(mixClockInfo.getClockId(), mixClockInfo);

        // Mix Bird
        mixClockInfo = new MixClockInfo();
        mixClockInfo.setDialBackgroundId(R.drawable.mix_birds_bg);
        mixClockInfo.setHourHandId(R.drawable.mix_birds_hand_hour);
        mixClockInfo.setMinuteHandId(R.drawable.mix_birds_hand_mins);
        mixClockInfo.setDaySize(res.getDimension(R.dimen.mix_birds_day));
        mixClockInfo.setDayColor(res.getColor(R.color.mix_birds_day));
        mixClockInfo.setDateSize(res.getDimension(R.dimen.mix_birds_date));
        mixClockInfo.setDateColor(res.getColor(R.color.mix_birds_date));
        mixClockInfo.setLocationSize(res.getDimension(R.dimen.mix_birds_location));
        mixClockInfo.setLocationColor(res.getColor(R.color.mix_birds_location));
        mixClockInfo.setNoteSize(res.getDimension(R.dimen.mix_birds_text));
        mixClockInfo.setNoteColor(res.getColor(R.color.mix_birds_text));
        mixClockInfo.setTemperatureSize(res.getDimension(R.dimen.mix_birds_temp));
        mixClockInfo.setTemperatureColor(res.getColor(R.color.mix_birds_temp));
        mixClockInfo.setLowHighSize(res.getDimension(R.dimen.mix_birds_low_high));
        mixClockInfo.setLowHighColor(res.getColor(R.color.mix_birds_low_high));
        mixClockInfo.setBatterySize(res.getDimension(R.dimen.mix_birds_battery));
        mixClockInfo.setBatteryColor(res.getColor(R.color.mix_birds_battery));
        mixClockInfo.setFontPath("fonts/VAPTIMN.TTF");
        mixClockInfo.setClockId(Shared.ClockId.MIX_BIRDS);
        mixClockInfo.setProVersion(res.getBoolean(R.bool.mix_birds));
        mixClockInfo.setPrototypeId(R.drawable.prototype_mix_bird);
        mClockInfos4_3.put(mixClockInfo.getClockId(), mixClockInfo);

        // Mix Gecko
        mixClockInfo = new MixClockInfo();
        // Gecko sets only id, font, pro flag and preview, with no drawables, sizes or colours.
        mixClockInfo.setClockId(Shared.ClockId.MIX_GECKO);
        mixClockInfo.setFontPath("fonts/ft60.ttf");
        mixClockInfo.setProVersion(res.getBoolean(R.bool.mix_gecko));
        mixClockInfo.setPrototypeId(R.drawable.prototype_mix_gecko);
        mClockInfos4_3.put(mixClockInfo.getClockId(), mixClockInfo);

        // Mix circle
        mixClockInfo = new MixClockInfo();
        // Mix circle uses the same pink dial, hands, dimensions, colours and font as the first
        // half of DUAL_CIRCLE in initDualClock.
        mixClockInfo.setDialBackgroundId(R.drawable.dual_circle_pink);
        mixClockInfo.setHourHandId(R.drawable.dual_circle_pink_hand_hour);
        mixClockInfo.setMinuteHandId(R.drawable.dual_circle_pink_hand_minute);
        mixClockInfo.setDaySize(res.getDimension(R.dimen.dual_circle_day));
        mixClockInfo.setDayColor(res.getColor(R.color.dual_circle_pink_day));
        mixClockInfo.setDateSize(res.getDimension(R.dimen.dual_circle_date));
        mixClockInfo.setDateColor(res.getColor(R.color.dual_circle_pink_date));
        mixClockInfo.setLocationSize(res.getDimension(R.dimen.dual_circle_location));
        mixClockInfo.setLocationColor(res.getColor(R.color.dual_circle_pink_location));
        mixClockInfo.setNoteSize(res.getDimension(R.dimen.dual_circle_text));
        mixClockInfo.setNoteColor(res.getColor(R.color.dual_circle_pink_text));
        mixClockInfo.setTemperatureSize(res.getDimension(R.dimen.dual_circle_temp));
        mixClockInfo.setTemperatureColor(res.getColor(R.color.dual_circle_pink_temp));
        mixClockInfo.setLowHighSize(res.getDimension(R.dimen.dual_circle_low_high));
        mixClockInfo.setLowHighColor(res.getColor(R.color.dual_circle_pink_low_high));
        mixClockInfo.setBatterySize(res.getDimension(R.dimen.dual_circle_battery));
        mixClockInfo.setBatteryColor(res.getColor(R.color.dual_circle_pink_battery));
        mixClockInfo.setFontPath("fonts/VPALATIN.TTF");
        mixClockInfo.setClockId(Shared.ClockId.MIX_CIRCLE);
        mixClockInfo.setProVersion(res.getBoolean(R.bool.mix_circle));
        mixClockInfo.setPrototypeId(R.drawable.prototype_mix_pink);
        mClockInfos4_3.put(mixClockInfo.getClockId(), mixClockInfo);

        // Mix Simple
        mixClockInfo = new MixClockInfo();
        // Mix simple has hands but no dial background and no font path; its values match the blue
        // first half of DUAL_SIMPLE.
        mixClockInfo.setHourHandId(R.drawable.dual_simple_blue_hand_hour);
        mixClockInfo.setMinuteHandId(R.drawable.dual_simple_blue_hand_minute);
        mixClockInfo.setDaySize(res.getDimension(R.dimen.dual_simple_day));
        mixClockInfo.setDayColor(res.getColor(R.color.dual_simple_blue_day));
        mixClockInfo.setDateSize(res.getDimension(R.dimen.dual_simple_date));
        mixClockInfo.setDateColor(res.getColor(R.color.dual_simple_blue_date));
        mixClockInfo.setLocationSize(res.getDimension(R.dimen.dual_simple_location));
        mixClockInfo.setLocationColor(res.getColor(R.color.dual_simple_blue_location));
        mixClockInfo.setNoteSize(res.getDimension(R.dimen.dual_simple_text));
        mixClockInfo.setNoteColor(res.getColor(R.color.dual_simple_blue_text));
        mixClockInfo.setTemperatureSize(res.getDimension(R.dimen.dual_simple_temp));
        mixClockInfo.setTemperatureColor(res.getColor(R.color.dual_simple_blue_temp));
        mixClockInfo.setLowHighSize(res.getDimension(R.dimen.dual_simple_low_high));
        mixClockInfo.setLowHighColor(res.getColor(R.color.dual_simple_blue_low_high));
        mixClockInfo.setBatterySize(res.getDimension(R.dimen.dual_simple_battery));
        mixClockInfo.setBatteryColor(res.getColor(R.color.dual_simple_blue_battery));
        mixClockInfo.setClockId(Shared.ClockId.MIX_SIMPLE);
        mixClockInfo.setProVersion(res.getBoolean(R.bool.mix_simple));
        mixClockInfo.setPrototypeId(R.drawable.prototype_mix_simple);
        mClockInfos4_2.put(mixClockInfo.getClockId(), mixClockInfo);

        // Mix gender
        mixClockInfo = new MixClockInfo();

        // Mix gender sets only the first gender dial and hands, the same drawables as clock1 of
        // DUAL_GENDER.
        mixClockInfo.setClockId(Shared.ClockId.MIX_GENDER);
        mixClockInfo.setPrototypeId(R.drawable.prototype_mix_gender);
        mixClockInfo.setProVersion(res.getBoolean(R.bool.mix_gender));
        mixClockInfo.setDialBackgroundId(R.drawable.dual_gender_1_bg);
        mixClockInfo.setHourHandId(R.drawable.dual_gender_1_hour);
        mixClockInfo.setMinuteHandId(R.drawable.dual_gender_1_minute);
        mClockInfos4_2.put(mixClockInfo.getClockId(), mixClockInfo);
    }

    /**
     * Registers the customisable styles, all into mClockInfos4_3. There are three
     * CustomAnalogClockInfo entries with coloured dial, numbers and hands. There are five
     * CustomTypoClockInfo entries with a background and per-field colours and sizes.
     */
    private void initCustomClockList() {
        Resources res = mContext.getResources();

        // Custom analog clock 1
        CustomAnalogClockInfo cinfo = new CustomAnalogClockInfo();
        cinfo.setClockId(Shared.ClockId.CUSTOM_ANALOG_1);
        // An alpha of 200 out of 255 leaves the dial background about 78% opaque.
        cinfo.setDialBackgroundColor(Color.argb(200, 51, 181, 230));
        cinfo.setDialNumberResId(R.drawable.custom_analog_dial_num);
        cinfo.setDialNumberColor(Color.BLACK);
        cinfo.setHourHandResId(R.drawable.custom_analog_hour_hand);
        cinfo.setHourHandColor(Color.BLACK);
        cinfo.setMinuteHandResId(R.drawable.custom_analog_minute_hand);
        cinfo.setMinuteHandColor(Color.BLACK);
        cinfo.setTextSize(res.getDimension(R.dimen.custom_analog_text));

        // Day keeps mi itself while date and month get mi.clone(), so each of the three slots is
        // handed its own clone() result. This differs from the single shared reference used by the
        // analog default style.
        MoreInfo mi = new MoreInfo(R.drawable.custom_analog_info_bg, Color.argb(200, 179, 255, 255), Color.BLACK);
        cinfo.setDayInfo(mi);
        cinfo.setDateInfo(mi.clone());
        cinfo.setMonthInfo(mi.clone());

        cinfo.setProVersion(res.getBoolean(R.bool.custom_analog_1));
        cinfo.setPrototypeId(R.drawable.prototype_custom_analog_blue);
        // Keyed by CUSTOM_ANALOG_1 directly, which has to match the id set above.
        mClockInfos4_3.put(Shared.ClockId.CUSTOM_ANALOG_1, cinfo);

        // Custom analog 2
        cinfo = new CustomAnalogClockInfo();
        cinfo.setClockId(Shared.ClockId.CUSTOM_ANALOG_2);
        cinfo.setDialBackgroundColor(res.getColor(R.color.custom_analog_2_dial));
        cinfo.setDialNumberResId(R.drawable.custom_analog_dial_num_2);
        cinfo.setDialNumberColor(res.getColor(R.color.custom_analog_2_num));
        cinfo.setHourHandResId(R.drawable.custom_analog_hour_hand_2);
        cinfo.setHourHandColor(res.getColor(R.color.custom_analog_2_hour));
        cinfo.setMinuteHandResId(R.drawable.custom_analog_minute_hand_2);
        cinfo.setMinuteHandColor(res.getColor(R.color.custom_analog_2_min));
        cinfo.setTextSize(res.getDimension(R.dimen.custom_analog_text));

        // Only the day field gets a MoreInfo for this style; date and month are not set.
        mi = new MoreInfo(R.drawable.custom_analog_info_bg_2, res.getColor(R.color.custom_analog_2_bg), res.getColor(R.color.custom_analog_2_text));
        cinfo.setDayInfo(mi);

        cinfo.setProVersion(res.getBoolean(R.bool.custom_analog_2));
        cinfo.setPrototypeId(R.drawable.prototype_custom_analog_orange);
        // Keyed by CUSTOM_ANALOG_2 directly, which has to match the id set above.
        mClockInfos4_3.put(Shared.ClockId.CUSTOM_ANALOG_2, cinfo);

        // Custom circle
        cinfo = new CustomAnalogClockInfo();
        // Custom circle sets no dial background colour and no text size. Numbers and both hands
        // are white.
        cinfo.setClockId(Shared.ClockId.CUSTOM_ANALOG_3);
        cinfo.setDialNumberResId(R.drawable.custom_analog_3_dial_bg);
        cinfo.setHourHandResId(R.drawable.custom_analog_3_hour);
        cinfo.setMinuteHandResId(R.drawable.custom_analog_3_minute);

        cinfo.setDialNumberColor(Color.WHITE);
        cinfo.setHourHandColor(Color.WHITE);
        cinfo.setMinuteHandColor(Color.WHITE);
        cinfo.setProVersion(res.getBoolean(R.bool.custom_analog_3));
        cinfo.setPrototypeId(R.drawable.prototype_custom_analog_simple);
        mClockInfos4_3.put(cinfo.getClockId(), cinfo);


        // Custom typo circle
        CustomTypoClockInfo tinfo = new CustomTypoClockInfo();
        // Circle typo uses only a background colour, with no background drawable, and sets no note
        // size. Day, date and month all take the same date colour resource.
        tinfo.setBackgroundColor(res.getColor(R.color.custom_typo_circle_background));
        tinfo.setLocationColor(res.getColor(R.color.custom_typo_circle_timezone));
        tinfo.setLocationSize(res.getDimension(R.dimen.custom_typo_circle_timezone));
        tinfo.setDaySize(res.getDimension(R.dimen.custom_typo_circle_day));
        tinfo.setTimeColor(res.getColor(R.color.custom_typo_circle_time));
        tinfo.setTimeSize(res.getDimension(R.dimen.custom_typo_circle_time));
        tinfo.setDayColor(res.getColor(R.color.custom_typo_circle_date));
        tinfo.setDateColor(res.getColor(R.color.custom_typo_circle_date));
        tinfo.setMonthColor(res.getColor(R.color.custom_typo_circle_date));
        tinfo.setDateSize(res.getDimension(R.dimen.custom_typo_circle_date));
        tinfo.setBatteryColor(res.getColor(R.color.custom_typo_circle_battery));
        tinfo.setTemperatureColor(res.getColor(R.color.custom_typo_circle_temp));
        tinfo.setBatterySize(res.getDimension(R.dimen.custom_typo_circle_battery));
        tinfo.setTemperatureSize(res.getDimension(R.dimen.custom_typo_circle_temp));
        tinfo.setLowHighColor(res.getColor(R.color.custom_typo_circle_low_high));
        tinfo.setLowHighSize(res.getDimension(R.dimen.custom_typo_circle_low_high));
        tinfo.setNoteColor(res.getColor(R.color.custom_typo_circle_text));
        tinfo.setIconColor(res.getColor(R.color.custom_typo_circle_icon));
        tinfo.setClockId(Shared.ClockId.CUSTOM_TYPO_CIRCLE);
        tinfo.setFontPath("fonts/ft60.ttf");
        tinfo.setProVersion(res.getBoolean(R.bool.custom_typo_circle));
        tinfo.setPrototypeId(R.drawable.prototype_custom_typo_circle);
        mClockInfos4_3.put(tinfo.getClockId(), tinfo);

        // Custom typo rectangle
        tinfo = new CustomTypoClockInfo();
        // Rectangle combines a background drawable with a background colour. It sets no font path
        // and no month colour.
        tinfo.setBackgroundResId(R.drawable.custom_typo_rectangle);
        tinfo.setBackgroundColor(res.getColor(R.color.custom_typo_rectangle_background));
        tinfo.setLocationColor(res.getColor(R.color.custom_typo_rectangle_timezone));
        tinfo.setLocationSize(res.getDimension(R.dimen.custom_typo_rectangle_timezone));
        tinfo.setDayColor(res.getColor(R.color.custom_typo_rectangle_day));
        tinfo.setDaySize(res.getDimension(R.dimen.custom_typo_rectangle_day));
        tinfo.setTimeColor(res.getColor(R.color.custom_typo_rectangle_time));
        tinfo.setTimeSize(res.getDimension(R.dimen.custom_typo_rectangle_time));
        tinfo.setDateColor(res.getColor(R.color.custom_typo_rectangle_date));
        tinfo.setDateSize(res.getDimension(R.dimen.custom_typo_rectangle_date));
        tinfo.setBatteryColor(res.getColor(R.color.custom_typo_rectangle_battery));
        tinfo.setTemperatureColor(res.getColor(R.color.custom_typo_rectangle_temp));
        tinfo.setBatterySize(res.getDimension(R.dimen.custom_typo_rectangle_battery));
        tinfo.setTemperatureSize(res.getDimension(R.dimen.custom_typo_rectangle_temp));
        tinfo.setNoteSize(res.getDimension(R.dimen.custom_typo_rectangle_text));
        tinfo.setLowHighSize(res.getDimension(R.dimen.custom_typo_rectangle_low_high));
        tinfo.setIconColor(res.getColor(R.color.custom_typo_rectangle_icon));
        tinfo.setNoteColor(res.getColor(R.color.custom_typo_rectangle_text));
        tinfo.setLowHighColor(res.getColor(R.color.custom_typo_rectangle_low_high));
        tinfo.setClockId(Shared.ClockId.CUSTOM_TYPO_RECTANGLE);
        tinfo.setProVersion(res.getBoolean(R.bool.custom_typo_rectangle));
        tinfo.setPrototypeId(R.drawable.prototype_custom_typo_rectangle);

        mClockInfos4_3.put(tinfo.getClockId(), tinfo);

        // Custom Square
        tinfo = new CustomTypoClockInfo();
        tinfo.setBackgroundResId(R.drawable.custom_typo_square);
        tinfo.setBackgroundColor(res.getColor(R.color.custom_typo_square_background));
        tinfo.setLocationColor(res.getColor(R.color.custom_typo_square_timezone));
        tinfo.setLocationSize(res.getDimension(R.dimen.custom_typo_square_timezone));
        tinfo.setDayColor(res.getColor(R.color.custom_typo_square_day));
        tinfo.setDaySize(res.getDimension(R.dimen.custom_typo_square_day));
        tinfo.setDateColor(res.getColor(R.color.custom_typo_square_date));
        tinfo.setDateSize(res.getDimension(R.dimen.custom_typo_square_date));
        tinfo.setMonthColor(res.getColor(R.color.custom_typo_square_month));
        tinfo.setTimeColor(res.getColor(R.color.custom_typo_square_time));
        tinfo.setTimeSize(res.getDimension(R.dimen.custom_typo_square_time));
        tinfo.setBatteryColor(res.getColor(R.color.custom_typo_square_battery));
        tinfo.setTemperatureColor(res.getColor(R.color.custom_typo_square_temp));
        tinfo.setBatterySize(res.getDimension(R.dimen.custom_typo_square_battery));
        tinfo.setTemperatureSize(res.getDimension(R.dimen.custom_typo_square_temp));
        tinfo.setIconColor(res.getColor(R.color.custom_typo_square_icon));
        tinfo.setNoteColor(res.getColor(R.color.custom_typo_square_text));
        tinfo.setNoteSize(res.getDimension(R.dimen.custom_typo_square_text));
        tinfo.setLowHighColor(res.getColor(R.color.custom_typo_square_low_high));
        tinfo.setLowHighSize(res.getDimension(R.dimen.custom_typo_square_low_high));
        tinfo.setClockId(Shared.ClockId.CUSTOM_TYPO_SQUARE);
        tinfo.setFontPath("fonts/AMBROSIA_DEMO.ttf");
        tinfo.setProVersion(res.getBoolean(R.bool.custom_typo_square));
        tinfo.setPrototypeId(R.drawable.prototype_custom_typo_square);
        mClockInfos4_3.put(tinfo.getClockId(), tinfo);

        // Custom Star
        tinfo = new CustomTypoClockInfo();
        // Star uses one text colour resource for every text field and keeps separate sizes for
        // each.
        tinfo.setBackgroundResId(R.drawable.custom_typo_star);
        tinfo.setBackgroundColor(res.getColor(R.color.custom_typo_star_background));
        tinfo.setLocationColor(res.getColor(R.color.custom_typo_star_text));
        tinfo.setLocationSize(res.getDimension(R.dimen.custom_typo_star_timezone));
        tinfo.setDayColor(res.getColor(R.color.custom_typo_star_text));
        tinfo.setDaySize(res.getDimension(R.dimen.custom_typo_star_day));
        tinfo.setTimeColor(res.getColor(R.color.custom_typo_star_text));
        tinfo.setTimeSize(res.getDimension(R.dimen.custom_typo_star_time));
        tinfo.setDateColor(res.getColor(R.color.custom_typo_star_text));
        tinfo.setDateSize(res.getDimension(R.dimen.custom_typo_star_date));
        tinfo.setMonthColor(res.getColor(R.color.custom_typo_star_text));
        tinfo.setBatteryColor(res.getColor(R.color.custom_typo_star_text));
        tinfo.setTemperatureColor(res.getColor(R.color.custom_typo_star_text));
        tinfo.setBatterySize(res.getDimension(R.dimen.custom_typo_star_battery));
        tinfo.setTemperatureSize(res.getDimension(R.dimen.custom_typo_star_temp));
        tinfo.setNoteColor(res.getColor(R.color.custom_typo_star_text));
        tinfo.setNoteSize(res.getDimension(R.dimen.custom_typo_star_text));
        tinfo.setIconColor(res.getColor(R.color.custom_typo_star_icon));
        tinfo.setLowHighColor(res.getColor(R.color.custom_typo_star_text));
        tinfo.setLowHighSize(res.getDimension(R.dimen.custom_typo_star_low_high));
        tinfo.setClockId(Shared.ClockId.CUSTOM_TYPO_STAR);
        tinfo.setFontPath("fonts/BELL.TTF");
        tinfo.setProVersion(res.getBoolean(R.bool.custom_typo_star));
        tinfo.setPrototypeId(R.drawable.prototype_custom_typo_star);
        mClockInfos4_3.put(tinfo.getClockId(), tinfo);

        // Custom Typo Dash line
        tinfo = new CustomTypoClockInfo();
        // Dash line sets no icon colour and no day or month values.
        tinfo.setBackgroundColor(res.getColor(R.color.custom_typo_dash_line_background));
        tinfo.setTimeColor(res.getColor(R.color.custom_typo_dash_line_time));
        tinfo.setTimeSize(res.getDimension(R.dimen.custom_typo_dash_line_hour));
        tinfo.setLocationColor(res.getColor(R.color.custom_typo_dash_line_timezone));
        tinfo.setLocationSize(res.getDimension(R.dimen.custom_typo_dash_line_timezone));
        tinfo.setDateSize(res.getDimension(R.dimen.custom_typo_dash_line_date));
        tinfo.setDateColor(res.getColor(R.color.custom_typo_dash_line_date));
        tinfo.setNoteSize(res.getDimension(R.dimen.custom_typo_dash_line_text));
        tinfo.setNoteColor(res.getColor(R.color.custom_typo_dash_line_text));
        tinfo.setTemperatureColor(res.getColor(R.color.custom_typo_dash_line_temp));
        tinfo.setTemperatureSize(res.getDimension(R.dimen.custom_typo_dash_line_temp));
        tinfo.setLowHighColor(res.getColor(R.color.custom_typo_dash_line_low_high));
        tinfo.setLowHighSize(res.getDimension(R.dimen.custom_typo_dash_line_low_high));
        tinfo.setBatteryColor(res.getColor(R.color.custom_typo_dash_line_battery));
        tinfo.setBatterySize(res.getDimension(R.dimen.custom_typo_dash_line_battery));
        tinfo.setClockId(Shared.ClockId.CUSTOM_TYPO_DASH_LINE);
        tinfo.setFontPath("fonts/Lobster1.4.otf");
        tinfo.setProVersion(res.getBoolean(R.bool.custom_typo_dashline));
        tinfo.setPrototypeId(R.drawable.prototype_custom_typo_dashline);
        mClockInfos4_3.put(tinfo.getClockId(), tinfo);
    }

    /**
     * Registers the two custom typography styles kept in mClockInfos4_2, so is4_2Widget returns
     * true for them.
     */
    private void initCustomTypo4_2() {
        Resources res = mContext.getResources();

        // Custom typo straight
        CustomTypoClockInfo tinfo = new CustomTypoClockInfo();
        tinfo.setBackgroundColor(res.getColor(R.color.custom_typo_straight_background));
        tinfo.setLocationColor(res.getColor(R.color.custom_typo_straight_timezone));
        tinfo.setLocationSize(res.getDimension(R.dimen.custom_typo_straight_timezone));
        tinfo.setDayColor(res.getColor(R.color.custom_typo_straight_day));
        tinfo.setDaySize(res.getDimension(R.dimen.custom_typo_straight_day));
        tinfo.setTimeColor(res.getColor(R.color.custom_typo_straight_time));
        tinfo.setTimeSize(res.getDimension(R.dimen.custom_typo_straight_time));
        tinfo.setDateColor(res.getColor(R.color.custom_typo_straight_date));
        tinfo.setDateSize(res.getDimension(R.dimen.custom_typo_straight_date));
        tinfo.setBatteryColor(res.getColor(R.color.custom_typo_straight_battery));
        tinfo.setTemperatureColor(res.getColor(R.color.custom_typo_straight_temp));
        tinfo.setBatterySize(res.getDimension(R.dimen.custom_typo_straight_battery));
        tinfo.setTemperatureSize(res.getDimension(R.dimen.custom_typo_straight_temp));
        tinfo.setLowHighColor(res.getColor(R.color.custom_typo_straight_low_high));
        tinfo.setLowHighSize(res.getDimension(R.dimen.custom_typo_straight_low_high));
        tinfo.setIconColor(res.getColor(R.color.custom_typo_straight_icon));
        tinfo.setNoteColor(res.getColor(R.color.custom_typo_straight_text));
        tinfo.setNoteSize(res.getDimension(R.dimen.custom_typo_straight_text));
        tinfo.setClockId(Shared.ClockId.CUSTOM_TYPO_STRAIGHT);
        tinfo.setFontPath("fonts/RBNo2Light_0.otf");
        tinfo.setProVersion(res.getBoolean(R.bool.custom_typo_straight));
        tinfo.setPrototypeId(R.drawable.prototype_custom_typo_straight);
        mClockInfos4_2.put(tinfo.getClockId(), tinfo);

        // Custom typo brown line
        tinfo = new CustomTypoClockInfo();
        // Brown sets no location size, no low/high size and no day values.
        tinfo.setBackgroundColor(res.getColor(R.color.custom_typo_brown_background));
        tinfo.setTimeColor(res.getColor(R.color.custom_typo_brown_time));
        tinfo.setTimeSize(res.getDimension(R.dimen.custom_typo_brown_time));
        tinfo.setDateSize(res.getDimension(R.dimen.custom_typo_brown_date));
        tinfo.setDateColor(res.getColor(R.color.custom_typo_brown_date));
        tinfo.setBatteryColor(res.getColor(R.color.custom_typo_brown_battery));
        tinfo.setBatterySize(res.getDimension(R.dimen.custom_typo_brown_battery));
        tinfo.setLocationColor(res.getColor(R.color.custom_typo_brown_timezone));
        tinfo.setIconColor(res.getColor(R.color.custom_typo_brown_icon));
        tinfo.setLowHighColor(res.getColor(R.color.custom_typo_brown_low_high));
        tinfo.setNoteColor(res.getColor(R.color.custom_typo_brown_text));
        tinfo.setNoteSize(res.getDimension(R.dimen.custom_typo_brown_text));
        tinfo.setTemperatureColor(res.getColor(R.color.custom_typo_brown_temp));
        tinfo.setTemperatureSize(res.getDimension(R.dimen.custom_typo_brown_temp));
        tinfo.setClockId(Shared.ClockId.CUSTOM_TYPO_BROWN);
        tinfo.setFontPath("fonts/BebasNeue.otf");
        tinfo.setProVersion(res.getBoolean(R.bool.custom_typo_brown));
        tinfo.setPrototypeId(R.drawable.prototype_custom_typo_line);
        mClockInfos4_2.put(tinfo.getClockId(), tinfo);
    }

    /**
     * Registers the simple styles across all three maps: Christmas into mClockInfos4_1, Nexus
     * circle into mClockInfos4_3 and Nexus line into mClockInfos4_2. In this class the Christmas
     * style is the only entry ever put into mClockInfos4_1.
     */
    private void initSimpleClock() {
        Resources res = mContext.getResources();

        // Simple Christmas
        SimpleClockInfo info = new SimpleClockInfo();
        info.setClockId(Shared.ClockId.SIMPLE_CHRISTMAS_1);
        info.setPrototypeId(R.drawable.prototype_simple_christmas_1);
        info.setProVersion(res.getBoolean(R.bool.simple_christmas_1));
        mClockInfos4_1.put(info.getClockId(), info);

        // Simple Nexus circle
        CustomSimpleClockInfo cinfo = new CustomSimpleClockInfo();
        // Every colour, background included, starts as white.
        cinfo.setTimeColor(Color.WHITE);
        cinfo.setDateColor(Color.WHITE);
        cinfo.setTimeZoneColor(Color.WHITE);
        cinfo.setBackgroundColor(Color.WHITE);
        cinfo.setClockId(Shared.ClockId.SIMPLE_NEXUS_CIRCLE);
        cinfo.setPrototypeId(R.drawable.prototype_custom_nexus_cirlce);
        cinfo.setProVersion(res.getBoolean(R.bool.simple_nexus_circle));
        mClockInfos4_3.put(cinfo.getClockId(), cinfo);

        // Simple Nexus Line
        cinfo = new CustomSimpleClockInfo();
        cinfo.setTimeColor(Color.WHITE);
        cinfo.setDateColor(Color.WHITE);
        cinfo.setTimeZoneColor(Color.WHITE);
        cinfo.setBackgroundColor(Color.WHITE);
        cinfo.setClockId(Shared.ClockId.SIMPLE_NEXUS_NORMAL);
        cinfo.setPrototypeId(R.drawable.prototype_custom_nexus_normal);
        cinfo.setProVersion(res.getBoolean(R.bool.simple_nexus_normal));
        mClockInfos4_2.put(cinfo.getClockId(), cinfo);
    }

    /**
     * Registers three dual styles. Each is a DualClockInfo holding two MixClockInfo halves set
     * through setClock1 and setClock2. DUAL_CIRCLE goes into mClockInfos4_2, the one entry
     * getClockInfos4_2(true) drops, and the other two go into mClockInfos4_3.
     */
    private void initDualClock() {
        Resources res = mContext.getResources();

        // Dual circle
        DualClockInfo cinfo = new DualClockInfo();

        MixClockInfo mixClockInfo = new MixClockInfo();
        mixClockInfo.setDialBackgroundId(R.drawable.dual_circle_pink);
        mixClockInfo.setHourHandId(R.drawable.dual_circle_pink_hand_hour);
        mixClockInfo.setMinuteHandId(R.drawable.dual_circle_pink_hand_minute);
        mixClockInfo.setDaySize(res.getDimension(R.dimen.dual_circle_day));
        mixClockInfo.setDayColor(res.getColor(R.color.dual_circle_pink_day));
        mixClockInfo.setDateSize(res.getDimension(R.dimen.dual_circle_date));
        mixClockInfo.setDateColor(res.getColor(R.color.dual_circle_pink_date));
        mixClockInfo.setLocationSize(res.getDimension(R.dimen.dual_circle_location));
        mixClockInfo.setLocationColor(res.getColor(R.color.dual_circle_pink_location));
        mixClockInfo.setNoteSize(res.getDimension(R.dimen.dual_circle_text));
        mixClockInfo.setNoteColor(res.getColor(R.color.dual_circle_pink_text));
        mixClockInfo.setTemperatureSize(res.getDimension(R.dimen.dual_circle_temp));
        mixClockInfo.setTemperatureColor(res.getColor(R.color.dual_circle_pink_temp));
        mixClockInfo.setLowHighSize(res.getDimension(R.dimen.dual_circle_low_high));
        mixClockInfo.setLowHighColor(res.getColor(R.color.dual_circle_pink_low_high));
        mixClockInfo.setBatterySize(res.getDimension(R.dimen.dual_circle_battery));
        mixClockInfo.setBatteryColor(res.getColor(R.color.dual_circle_pink_battery));
        mixClockInfo.setFontPath("fonts/VPALATIN.TTF");
        cinfo.setClock1(mixClockInfo);

        // The second half keeps the first half's dimensions and font but uses turquoise drawables
        // and colours.
        mixClockInfo = new MixClockInfo();
        mixClockInfo.setDialBackgroundId(R.drawable.dual_circle_turquoise);
        mixClockInfo.setHourHandId(R.drawable.dual_circle_turquoise_hand_hour);
        mixClockInfo.setMinuteHandId(R.drawable.dual_circle_turquoise_hand_minute);
        mixClockInfo.setDaySize(res.getDimension(R.dimen.dual_circle_day));
        mixClockInfo.setDayColor(res.getColor(R.color.dual_circle_turquoise_day));
        mixClockInfo.setDateSize(res.getDimension(R.dimen.dual_circle_date));
        mixClockInfo.setDateColor(res.getColor(R.color.dual_circle_turquoise_date));
        mixClockInfo.setLocationSize(res.getDimension(R.dimen.dual_circle_location));
        mixClockInfo.setLocationColor(res.getColor(R.color.dual_circle_turquoise_location));
        mixClockInfo.setNoteSize(res.getDimension(R.dimen.dual_circle_text));
        mixClockInfo.setNoteColor(res.getColor(R.color.dual_circle_turquoise_text));
        mixClockInfo.setTemperatureSize(res.getDimension(R.dimen.dual_circle_temp));
        mixClockInfo.setTemperatureColor(res.getColor(R.color.dual_circle_turquoise_temp));
        mixClockInfo.setLowHighSize(res.getDimension(R.dimen.dual_circle_low_high));
        mixClockInfo.setLowHighColor(res.getColor(R.color.dual_circle_turquoise_low_high));
        mixClockInfo.setBatterySize(res.getDimension(R.dimen.dual_circle_battery));
        mixClockInfo.setBatteryColor(res.getColor(R.color.dual_circle_turquoise_battery));
        mixClockInfo.setFontPath("fonts/VPALATIN.TTF");
        cinfo.setClock2(mixClockInfo);

        cinfo.setClockId(Shared.ClockId.DUAL_CIRCLE);
        cinfo.setProVersion(res.getBoolean(R.bool.dual_circle));
        cinfo.setPrototypeId(R.drawable.prototype_dual_circle);

        mClockInfos4_2.put(cinfo.getClockId(), cinfo);


        // Dual Simple
        cinfo = new DualClockInfo();
        mixClockInfo = new MixClockInfo();
        mixClockInfo.setHourHandId(R.drawable.dual_simple_blue_hand_hour);
        mixClockInfo.setMinuteHandId(R.drawable.dual_simple_blue_hand_minute);
        mixClockInfo.setDaySize(res.getDimension(R.dimen.dual_simple_day));
        mixClockInfo.setDayColor(res.getColor(R.color.dual_simple_blue_day));
        mixClockInfo.setDateSize(res.getDimension(R.dimen.dual_simple_date));
        mixClockInfo.setDateColor(res.getColor(R.color.dual_simple_blue_date));
        mixClockInfo.setLocationSize(res.getDimension(R.dimen.dual_simple_location));
        mixClockInfo.setLocationColor(res.getColor(R.color.dual_simple_blue_location));
        mixClockInfo.setNoteSize(res.getDimension(R.dimen.dual_simple_text));
        mixClockInfo.setNoteColor(res.getColor(R.color.dual_simple_blue_text));
        mixClockInfo.setTemperatureSize(res.getDimension(R.dimen.dual_simple_temp));
        mixClockInfo.setTemperatureColor(res.getColor(R.color.dual_simple_blue_temp));
        mixClockInfo.setLowHighSize(res.getDimension(R.dimen.dual_simple_low_high));
        mixClockInfo.setLowHighColor(res.getColor(R.color.dual_simple_blue_low_high));
        mixClockInfo.setBatterySize(res.getDimension(R.dimen.dual_simple_battery));
        mixClockInfo.setBatteryColor(res.getColor(R.color.dual_simple_blue_battery));
        cinfo.setClock1(mixClockInfo);

        // The second simple half has no dial, hands, font or battery values; it sets only day,
        // date, location, note, temperature and low/high text.
        mixClockInfo = new MixClockInfo();
        mixClockInfo.setDaySize(res.getDimension(R.dimen.dual_simple_day));
        mixClockInfo.setDayColor(res.getColor(R.color.dual_simple_yellow_day));
        mixClockInfo.setDateSize(res.getDimension(R.dimen.dual_simple_date));
        mixClockInfo.setDateColor(res.getColor(R.color.dual_simple_yellow_date));
        mixClockInfo.setLocationSize(res.getDimension(R.dimen.dual_simple_location));
        mixClockInfo.setLocationColor(res.getColor(R.color.dual_simple_yellow_location));
        mixClockInfo.setNoteSize(res.getDimension(R.dimen.dual_simple_text));
        mixClockInfo.setNoteColor(res.getColor(R.color.dual_simple_yellow_text));
        mixClockInfo.setTemperatureSize(res.getDimension(R.dimen.dual_simple_temp));
        mixClockInfo.setTemperatureColor(res.getColor(R.color.dual_simple_yellow_temp));
        mixClockInfo.setLowHighSize(res.getDimension(R.dimen.dual_simple_low_high));
        mixClockInfo.setLowHighColor(res.getColor(R.color.dual_simple_yellow_low_high));
        cinfo.setClock2(mixClockInfo);

        cinfo.setClockId(Shared.ClockId.DUAL_SIMPLE);
        cinfo.setProVersion(res.getBoolean(R.bool.dual_simple));
        cinfo.setPrototypeId(R.drawable.prototype_dual_simple);

        mClockInfos4_3.put(cinfo.getClockId(), cinfo);


        // Two gender
        cinfo = new DualClockInfo();
        // The gender halves set only a dial background and two hands each, with no text sizes,
        // colours or fonts.
        mixClockInfo = new MixClockInfo();
        mixClockInfo.setDialBackgroundId(R.drawable.dual_gender_1_bg);
        mixClockInfo.setHourHandId(R.drawable.dual_gender_1_hour);
        mixClockInfo.setMinuteHandId(R.drawable.dual_gender_1_minute);
        cinfo.setClock1(mixClockInfo);

        mixClockInfo = new MixClockInfo();
        mixClockInfo.setDialBackgroundId(R.drawable.dual_gender_2_bg);
        mixClockInfo.setHourHandId(R.drawable.dual_gender_2_hour);
        mixClockInfo.setMinuteHandId(R.drawable.dual_gender_2_minute);
        cinfo.setClock2(mixClockInfo);

        cinfo.setClockId(Shared.ClockId.DUAL_GENDER);
        cinfo.setProVersion(res.getBoolean(R.bool.dual_gender));
        cinfo.setPrototypeId(R.drawable.prototype_dual_gender);

        mClockInfos4_3.put(cinfo.getClockId(), cinfo);
    }

    /**
     * Fills mPlaceList. When DataHelper holds fewer than Shared.CITIES places, every city in the
     * bundled cities XML is parsed, put in the map and saved with insertOrUpdatePlace. The stored
     * places are then put on top, so a stored place replaces the XML one with the same WOEID.
     * Otherwise the stored list is used as it is and the XML is not read.
     */
    private void initPlaceList() {
        ArrayList<Place> list = DataHelper.getInstance(mContext).getAllPlaces();
        if (list.isEmpty() || list.size() < Shared.CITIES) {
            // get list from XML
            try {
                XmlResourceParser xrp = mContext.getResources().getXml(R.xml.cities);
                // Starting target for any admin or centroid tag seen before the first city; each
                // city start tag replaces it with a fresh Place.
                Place p = new Place();
                while (xrp.next() != XmlResourceParser.END_DOCUMENT) {
                    // A city end tag means the Place begun at its start tag is complete, so it is
                    // keyed by WOEID and saved. End tags of the nested elements do nothing.
                    if (xrp.getEventType() == XmlResourceParser.END_TAG) {
                        if (xrp.getName().equals("city")) {
                            mPlaceList.put(p.getWOEID(), p);
                            mHelper.insertOrUpdatePlace(p);
                        }
                    } else if (xrp.getEventType() == XmlResourceParser.START_TAG) {
                        String tag = xrp.getName();
                        if (tag.equals("city")) {
                            String name = xrp.getAttributeValue(null, "name");
                            String country = xrp.getAttributeValue(null, "country");
                            // An unparsable timezone value leaves the offset at 0.
                            float offset = 0f;
                            try {
                                offset = Float.parseFloat(xrp.getAttributeValue(null, "timezone"));
                            } catch (NumberFormatException ignore) {
                            }

                            String woeid = xrp.getAttributeValue(null, "woeid");
                            p = new Place();
                            p.setName(name);
                            p.setCountry(country);
                            p.setWOEID(woeid);
                            p.setTimeOffset(offset);
                        } else if (tag.equals("admin1")) {
                            String name = xrp.getAttributeValue(null, "name");
                            if (!TextUtils.isEmpty(name)) {
                                String type = xrp.getAttributeValue(null, "type");
                                p.setAdmin1(type, name);
                            }
                        } else if (tag.equals("admin2")) {
                            String name = xrp.getAttributeValue(null, "name");
                            if (!TextUtils.isEmpty(name)) {
                                String type = xrp.getAttributeValue(null, "type");
                                p.setAdmin2(type, name);
                            }
                        } else if (tag.equals("admin3")) {
                            String name = xrp.getAttributeValue(null, "name");
                            if (!TextUtils.isEmpty(name)) {
                                String type = xrp.getAttributeValue(null, "type");
                                p.setAdmin3(type, name);
                            }
                        } else if (tag.equals("centroid")) {
                            try {
                                // setCentroid takes longitude first. If either coordinate fails to
                                // parse as a float, this tag adds no centroid.
                                float latitude = Float.parseFloat(xrp.getAttributeValue(null, "latitude"));
                                float longitude = Float.parseFloat(xrp.getAttributeValue(null, "longitude"));
                                p.setCentroid(longitude, latitude);
                            } catch (NumberFormatException ignore) {
                            }
                        }
                    }
                }
                xrp.close();
            } catch (XmlPullParserException ignore) {
            } catch (IOException ignore) {
            }

            // Runs after the XML pass whether it finished or stopped on a parser or I/O error, so
            // the stored places still reach the map.
            for (Place pl : list)
                mPlaceList.put(pl.getWOEID(), pl);
        } else {
            for (Place p : list)
                mPlaceList.put(p.getWOEID(), p);
        }
    }

    /**
     * Fills mTimeZones with each id the platform reports, with a display name and the offset in
     * hours at the current moment. The bundled timezones XML is read only when
     * TimeZone.getAvailableIDs returns null or an empty array.
     */
    private void initTimeZones() {
        String[] ids = TimeZone.getAvailableIDs();
        // All offsets are taken at this one instant, so a zone that is in daylight saving time now
        // gets its summer offset.
        long date = System.currentTimeMillis();

        if (ids == null || ids.length <= 0) { // use XML
            try {
                XmlResourceParser xrp = mContext.getResources().getXml(R.xml.timezones);

                while (xrp.next() != XmlResourceParser.START_TAG) ;
                // The loop above stops on the root element's start tag; this step moves inside it
                // so the walk below sees the root's children.
                xrp.next();
                // Walks the root's children until the parser rests on an end tag at the top of the
                // loop. The inner loop skips to the next start tag and returns from the method at
                // once if the document ends first.
                while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                    while (xrp.getEventType() != XmlResourceParser.START_TAG) {
                        if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                            return;
                        }
                        xrp.next();
                    }

                    if (xrp.getName().equals("timezone")) {
                        // The id is taken from the element's first attribute by index, not by
                        // name, and the display name is the element's text. The offset comes from
                        // Util.getTimeOffset for that id at the shared instant.
                        String id = xrp.getAttributeValue(0);
                        String displayName = xrp.nextText();

                        float offset = Util.getTimeOffset(date, id);

                        mTimeZones.put(id, new UTimeZone(id, displayName, offset));
                    }

                    // nextText leaves the parser on the timezone end tag, so this loop does not
                    // advance there. For any other element it moves to the next end tag before the
                    // step past it.
                    while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                        xrp.next();
                    }
                    xrp.next();
                }
                xrp.close();
            } catch (XmlPullParserException ignore) {
            } catch (IOException ignore) {
            }
        } else { // use Timezone
            // Each offset is milliseconds divided by 3,600,000 as a float. For example, 19,800,000
            // ms gives 5.5 hours and -18,000,000 ms gives -5.0.
            for (String id : ids) {
                // TimeZone.getDisplayName() gives the long standard-time name in the default
                // locale.
                TimeZone tz = TimeZone.getTimeZone(id);
                // offset in hours, keeping fractional zones
                mTimeZones.put(id, new UTimeZone(id, tz.getDisplayName(), tz.getOffset(date) / 3600000f));
            }
        }
    }

    /**
     * Returns the 4_3 styles in id order followed by the 4_2 styles in id order. DUAL_CIRCLE is
     * included because smallSize is false. Styles in mClockInfos4_1 are not part of this list.
     */
    public ArrayList<ClockInfo> getLockInfos() {
        ArrayList<ClockInfo> result = new ArrayList<ClockInfo>();
        ArrayList<ClockInfo> list = getClockInfos4_3();

        if (!list.isEmpty())
            result.addAll(list);

        list = getClockInfos4_2(false);
        if (!list.isEmpty())
            result.addAll(list);


        return result;
    }

    /**
     * Looks up the id in mClockInfos4_3, then mClockInfos4_2, then mClockInfos4_1, so if an id
     * were in more than one map the 4_3 entry would win. Returns clone() of the found entry rather
     * than the stored reference, or null for an unknown id.
     */
    public ClockInfo getClockInfo(int id) {
        ClockInfo result = mClockInfos4_3.get(id);
        if (result == null)
            result = mClockInfos4_2.get(id);

        if (result == null)
            result = mClockInfos4_1.get(id);

        return result != null ? result.clone() : null;
    }

    /**
     * Returns clone() of each 4_3 entry ordered by ascending clock id through sort; an empty map
     * gives an empty list.
     */
    public ArrayList<ClockInfo> getClockInfos4_3() {
        int length = mClockInfos4_3.size();
        ArrayList<ClockInfo> result;
        if (length == 0)
            result = new ArrayList<ClockInfo>();
        else {
            // Keys are copied into an exactly sized array so sort can reorder them in place.
            Integer[] array = new Integer[length];
            mClockInfos4_3.keySet().toArray(array);
            array = sort(array);

            result = new ArrayList<ClockInfo>();
            for (int i = 0; i < array.length; i++)
                result.add(mClockInfos4_3.get(array[i]).clone());
        }

        return result;
    }

    /**
     * Same steps as getClockInfos4_3, applied to the 4_1 map.
     */
    public ArrayList<ClockInfo> getClockInfos4_1() {
        int length = mClockInfos4_1.size();
        ArrayList<ClockInfo> result;
        if (length == 0)
            result = new ArrayList<ClockInfo>();
        else {
            Integer[] array = new Integer[length];
            mClockInfos4_1.keySet().toArray(array);
            array = sort(array);

            result = new ArrayList<ClockInfo>();
            for (int i = 0; i < array.length; i++)
                result.add(mClockInfos4_1.get(array[i]).clone());
        }

        return result;
    }

    /**
     * Returns clones of the 4_2 entries in ascending id order. With smallSize true the DUAL_CIRCLE
     * entry is skipped, so the list is one shorter whenever that style is registered.
     */
    public ArrayList<ClockInfo> getClockInfos4_2(boolean smallSize) {
        int length = mClockInfos4_2.size();

        ArrayList<ClockInfo> result;
        if (length == 0)
            result = new ArrayList<ClockInfo>();
        else {

            Integer[] array = new Integer[length];
            mClockInfos4_2.keySet().toArray(array);
            array = sort(array);

            result = new ArrayList<ClockInfo>();
            for (int i = 0; i < array.length; i++) {
                ClockInfo info = mClockInfos4_2.get(array[i]);
                // the dual circle clock does not fit the small size
                if (smallSize && (info.getClockId() == Shared.ClockId.DUAL_CIRCLE))
                    continue;

                result.add(info.clone());
            }
        }

        return result;
    }

    /**
     * Returns each cached place plus one null entry, sorted with PComparator. The null sorts
     * before all places, so index 0 is null and real places start at index 1; an empty map returns
     * an empty list without the null. The Place objects are the cached ones, not copies, so
     * changes to them show in the cache.
     */
    public ArrayList<Place> getPlaceList() {
        int length = mPlaceList.size();
        ArrayList<Place> result;
        if (length == 0)
            result = new ArrayList<Place>();
        else {
            result = new ArrayList<Place>();
            result.add(null);

            String[] arr = new String[length];
            mPlaceList.keySet().toArray(arr);
            for (int i = 0; i < length; i++)
                result.add(mPlaceList.get(arr[i]));

            // Places that share an offset are compared by country and then name, so those fields
            // must be non-null for the sort to finish.
            Collections.sort(result, new PComparator());
        }

        return result;
    }

    /**
     * Returns the cached Place for a WOEID, or null when none is stored under it.
     */
    public Place getPlace(String woeid) {
        return mPlaceList.get(woeid);
    }

    /**
     * Built like getPlaceList but for time zones and sorted by id with TZIDComparator. Index 0
     * holds null whenever at least one zone exists.
     */
    public ArrayList<UTimeZone> getTimeZones() {
        int length = mTimeZones.size();
        ArrayList<UTimeZone> result;
        if (length == 0)
            result = new ArrayList<UTimeZone>();
        else {
            result = new ArrayList<UTimeZone>();
            result.add(null);

            String[] arr = new String[length];
            mTimeZones.keySet().toArray(arr);
            for (int i = 0; i < length; i++)
                result.add(mTimeZones.get(arr[i]));

            Collections.sort(result, new TZIDComparator());
        }

        return result;
    }

    /**
     * Direct map lookup returning the cached UTimeZone, or null for an id that was not loaded.
     */
    public UTimeZone getTimeZone(String id) {
        return mTimeZones.get(id);
    }

    /**
     * True only for ids registered in mClockInfos4_2, such as DIGITAL_CLASSIC or DUAL_CIRCLE. It
     * is false for DIGITAL_CIRCLE, which was put into the 4_3 map.
     */
    public boolean is4_2Widget(int id) {
        return mClockInfos4_2.get(id) != null;
    }

    /**
     * True only for ids in mClockInfos4_1; among the styles registered in this class that is
     * SIMPLE_CHRISTMAS_1.
     */
    public boolean is4_1Widget(int id) {
        return mClockInfos4_1.get(id) != null;
    }

    /**
     * Adds the place to the in-memory map and returns true only when its WOEID was not yet a key.
     * Unlike addPlace, it saves nothing through DataHelper. A null place returns false.
     */
    public boolean isNewPlace(Place p) {
        boolean result = false;
        if (p != null) {
            if (!mPlaceList.containsKey(p.getWOEID())) {
                mPlaceList.put(p.getWOEID(), p);
                result = true;
            }
        }

        return result;
    }

    public Place getCurPlace() {
        return mCurPlace;
    }

    /**
     * Three cases for a non-null place. A known WOEID selects the cached Place, not the argument,
     * and saves it as current. An unknown non-empty WOEID adds the argument to the map and saves
     * it both as a place and as current. A null or empty WOEID saves it only as current without
     * adding it to the map. A null argument changes nothing.
     */
    public void setCurPlace(Place p) {
        if (p != null) {
            if (mPlaceList.get(p.getWOEID()) != null) {
                mCurPlace = mPlaceList.get(p.getWOEID());
                mHelper.insertCurrentPlace(mCurPlace);
            } else {
                if (!TextUtils.isEmpty(p.getWOEID())) {
                    mPlaceList.put(p.getWOEID(), p);
                    mHelper.insertOrUpdatePlace(p);
                    mHelper.insertCurrentPlace(p);
                    mCurPlace = p;
                } else {
                    mHelper.insertCurrentPlace(p);
                    mCurPlace = p;
                }
            }
        }
    }

    /**
     * Adds or replaces the place under its WOEID and saves it with insertOrUpdatePlace; null is
     * ignored.
     */
    public void addPlace(Place p) {
        if (p != null) {
            mPlaceList.put(p.getWOEID(), p);
            mHelper.insertOrUpdatePlace(p);
        }
    }

    /**
     * Write-through setter: the field and DataHelper get the same value, which the constructor
     * reads back at the next start.
     */
    public void setDensity(int dpi) {
        mDensity = dpi;
        mHelper.insertDensity(mDensity);
    }

    public int getDensity() {
        return mDensity;
    }

    /**
     * Same write-through pattern as setDensity, for the stored screen width.
     */
    public void setScreenWidth(int value) {
        mScreenWidth = value;
        mHelper.insertScreenWidth(mScreenWidth);
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * Same write-through pattern as setDensity, for the stored screen height.
     */
    public void setScreenHeight(int value) {
        mScreenHeight = value;
        mHelper.insertScreenHeight(mScreenHeight);
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * Insertion sort into ascending order, done in place and returning the same array. For [3, 1,
     * 2], step i = 1 shifts 3 right and puts 1 at index 0, giving [1, 3, 2]. Step i = 2 shifts 3
     * right, stops at 1 and puts 2 at index 1, giving [1, 2, 3]. Arrays with fewer than two
     * elements come back unchanged.
     */
    private Integer[] sort(Integer[] array) {
        if (array == null || array.length < 2)
            return array;

        int i, j;
        Integer key;
        for (i = 1; i < array.length; i++) {
            key = array[i];
            Integer comp = array[i - 1];
            // Only an element smaller than its left neighbour needs to move; otherwise it already
            // extends the sorted prefix.
            if (key.compareTo(comp) < 0) {
                // Shifts each element greater than or equal to key one step right. The loop ends
                // with j just left of where key belongs, or at -1 when key is the new minimum.
                for (j = i - 1; j >= 0 && array[j].compareTo(key) >= 0; j--)
                    array[j + 1] = array[j];

                array[j + 1] = key;
                if (j < 0)
                    array[0] = key;
            }
        }

        return array;
    }
}

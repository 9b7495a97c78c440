/*
 * Checks four things about DataHelper. It must give back every clock kind the same way by widget
 * id, in the full list and through a Parcel, and a widget that changes kind must keep one row.
 * Databases at versions 1 to 4 must upgrade to version 5 with their rows kept, and weather rows
 * must be matched by centroid. setUp resets the singletons but opens nothing, because the upgrade
 * test must write its old database file before AppCache and DataHelper open it. The other tests
 * call open first.
 */
package com.mivavan.clockwiget.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.mivavan.clockwiget.Singletons;
import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.model.CustomAnalogClockInfo;
import com.mivavan.clockwiget.model.CustomSimpleClockInfo;
import com.mivavan.clockwiget.model.CustomTypoClockInfo;
import com.mivavan.clockwiget.model.DigitalClockInfo;
import com.mivavan.clockwiget.model.DualClockInfo;
import com.mivavan.clockwiget.model.Place;
import com.mivavan.clockwiget.model.SimpleClockInfo;
import com.mivavan.clockwiget.model.TypographyClockInfo;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.weather.WeatherInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ClockStorageTest {
	private Context mContext;
	private AppCache mCache;
	/**
	 * Set by open; null until then.
	 */
	private DataHelper mHelper;

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
		mContext = RuntimeEnvironment.getApplication();
	}

	private void open() {
		mCache = AppCache.getInstance(mContext);
		mHelper = DataHelper.getInstance(mContext);
	}

	private ClockInfo clock(int clockId, int widgetId) {
		// AppCache's getClockInfo returns an info of the class that clock id calls for, which the
		// tests cast to. The fields set here are the ones saveAndReadBack checks on every copy.
		ClockInfo info = mCache.getClockInfo(clockId);
		info.setAppWidgetId(widgetId);
		info.setSizeFactor(Shared.SizeFactor.SMALLER);
		info.setPackageName("com.example.app");
		info.setActivityName("com.example.app.Main");
		return info;
	}

	private static <T extends ClockInfo> T parcelled(T info) {
		Parcel parcel = Parcel.obtain();
		// writeParcelable writes the class name ahead of the fields, so the read, using
		// ClockInfo's class loader, finds the right subclass's creator. setDataPosition(0) rewinds
		// the parcel before reading.
		parcel.writeParcelable(info, 0);
		parcel.setDataPosition(0);
		@SuppressWarnings("unchecked")
		T copy = (T) parcel.readParcelable(ClockInfo.class.getClassLoader());
		parcel.recycle();
		return copy;
	}

	/** Each clock read back three ways: by widget id, in the list of all, and from a Parcel. */
	private ArrayList<ClockInfo> saveAndReadBack(ClockInfo info) {
		mHelper.insertOrUpdateClockInfo(info);
		ArrayList<ClockInfo> result = new ArrayList<ClockInfo>();
		// The read by id comes first, so the parcelled copy below is taken from what the database
		// gave back, not from the saved object.
		result.add(mHelper.getClockInfo(info.getAppWidgetId()));
		for (ClockInfo stored : mHelper.getAllClockInfos()) {
			if (stored.getAppWidgetId() == info.getAppWidgetId()) {
				result.add(stored);
			}
		}
		result.add(parcelled(result.get(0)));
		// Exactly three means the full list held this widget exactly once; a duplicate or a
		// missing row changes the count.
		assertEquals(3, result.size());
		for (ClockInfo read : result) {
			// The class check shows the kind itself is restored, not just the shared fields.
			assertEquals(info.getClass(), read.getClass());
			assertEquals(info.getClockId(), read.getClockId());
			assertEquals(Shared.SizeFactor.SMALLER, read.getSizeFactor(), 0f);
			assertEquals("com.example.app", read.getPackageName());
			assertEquals("com.example.app.Main", read.getActivityName());
		}
		return result;
	}

	@Test
	public void clockOfEachStorageKindIsSavedReadBackAndDeleted() {
		open();
		ClockInfo analog = clock(Shared.ClockId.ANALOG_CLASSIC, 11);
		analog.setTimeZone(mCache.getTimeZone("Asia/Tokyo"));
		for (ClockInfo read : saveAndReadBack(analog)) {
			assertEquals("Asia/Tokyo", read.getTimeZone().getId());
		}

		// Each cast relies on AppCache choosing the subclass from the clock id; a wrong kind fails
		// with a ClassCastException before anything is saved.
		SimpleClockInfo simple = (SimpleClockInfo) clock(Shared.ClockId.SIMPLE_CHRISTMAS_1, 12);
		simple.setTimeZone(mCache.getTimeZone("Europe/Paris"));
		for (ClockInfo read : saveAndReadBack(simple)) {
			assertEquals("Europe/Paris", read.getTimeZone().getId());
		}

		TypographyClockInfo typo = (TypographyClockInfo) clock(Shared.ClockId.TYPO_TRAIN, 13);
		typo.setPlace(mCache.getPlace("615702"));
		for (ClockInfo read : saveAndReadBack(typo)) {
			assertEquals("Paris", read.getPlace().getName());
		}

		DualClockInfo dual = (DualClockInfo) clock(Shared.ClockId.DUAL_CIRCLE, 14);
		dual.getClockInfo1().setPlace(mCache.getPlace("44418"));
		// Both halves of a dual clock keep their own place, and 44418 and 1118370 are read back as
		// London and Tokyo.
		dual.getClockInfo2().setPlace(mCache.getPlace("1118370"));
		for (ClockInfo read : saveAndReadBack(dual)) {
			assertEquals("London", ((DualClockInfo) read).getClockInfo1().getPlace().getName());
			assertEquals("Tokyo", ((DualClockInfo) read).getClockInfo2().getPlace().getName());
		}

		DigitalClockInfo digital = (DigitalClockInfo) clock(Shared.ClockId.DIGITAL_CLASSIC, 15);
		digital.setPlace(mCache.getPlace("2459115"));
		digital.getTimeInfo().setTimeFormat(Shared.TimeFormat._24H);
		digital.getDateInfo().setFormat(Shared.DateFormat.DMY);
		digital.getDateInfo().setTextEnabled(true);
		for (ClockInfo read : saveAndReadBack(digital)) {
			DigitalClockInfo d = (DigitalClockInfo) read;
			assertEquals("New York", d.getPlace().getName());
			assertEquals(Shared.TimeFormat._24H, d.getTimeInfo().getTimeFormat());
			assertEquals(Shared.DateFormat.DMY, d.getDateInfo().getFormat());
			assertTrue(d.getDateInfo().isText());
		}

		CustomAnalogClockInfo customAnalog = (CustomAnalogClockInfo) clock(Shared.ClockId.CUSTOM_ANALOG_1, 16);
		customAnalog.setTimeZone(mCache.getTimeZone("Australia/Sydney"));
		// Set as the dial background but read back through getBackgroundColor. These colours have
		// FF as the top byte, so as Java ints they are negative (0xFF112233 is -15654349), and
		// storage must keep the sign.
		customAnalog.setDialBackgroundColor(0xFF112233);
		customAnalog.setHourHandColor(0xFF445566);
		customAnalog.getDateInfo().setTextColor(0xFF778899);
		for (ClockInfo read : saveAndReadBack(customAnalog)) {
			CustomAnalogClockInfo c = (CustomAnalogClockInfo) read;
			assertEquals("Australia/Sydney", c.getTimeZone().getId());
			assertEquals(0xFF112233, c.getBackgroundColor());
			assertEquals(0xFF445566, c.getHourHandColor());
			assertEquals(0xFF778899, c.getDateInfo().getTextColor());
		}

		CustomTypoClockInfo customTypo = (CustomTypoClockInfo) clock(Shared.ClockId.CUSTOM_TYPO_CIRCLE, 17);
		customTypo.setPlace(mCache.getPlace("1236594"));
		customTypo.setTimeColor(0xFF010203);
		customTypo.setNoteColor(0xFF040506);
		for (ClockInfo read : saveAndReadBack(customTypo)) {
			CustomTypoClockInfo c = (CustomTypoClockInfo) read;
			assertEquals("Hanoi", c.getPlace().getName());
			assertEquals(0xFF010203, c.getTimeColor());
			assertEquals(0xFF040506, c.getNoteColor());
		}

		CustomSimpleClockInfo customSimple = (CustomSimpleClockInfo) clock(Shared.ClockId.SIMPLE_NEXUS_CIRCLE, 18);
		customSimple.setTimeZone(mCache.getTimeZone("America/New_York"));
		customSimple.setTimeColor(0xFF0A0B0C);
		customSimple.getTimeInfo().setTimeFormat(Shared.TimeFormat._24H);
		for (ClockInfo read : saveAndReadBack(customSimple)) {
			CustomSimpleClockInfo c = (CustomSimpleClockInfo) read;
			assertEquals("America/New_York", c.getTimeZone().getId());
			assertEquals(0xFF0A0B0C, c.getTimeColor());
			assertEquals(Shared.TimeFormat._24H, c.getTimeInfo().getTimeFormat());
		}

		// Ids 11 to 18 are the eight clocks saved above, and deleteClockInfo must report a
		// positive count for each.
		for (int widgetId = 11; widgetId <= 18; widgetId++) {
			assertTrue(mHelper.deleteClockInfo(widgetId) > 0);
			assertNull(mHelper.getClockInfo(widgetId));
		}
		// An empty list shows that no row was left behind for any kind.
		assertTrue(mHelper.getAllClockInfos().isEmpty());
	}

	@Test
	public void clockChangingKindKeepsOneRow() {
		open();
		mHelper.insertOrUpdateClockInfo(clock(Shared.ClockId.SIMPLE_NEXUS_CIRCLE, 21));
		assertFalse(mHelper.isEmpty());
		// Same widget id 21 with a different kind. The update must replace the earlier row rather
		// than add a second one, even across kinds.
		mHelper.insertOrUpdateClockInfo(clock(Shared.ClockId.CUSTOM_TYPO_CIRCLE, 21));
		assertEquals(1, mHelper.getAllClockInfos().size());
		mHelper.insertOrUpdateClockInfo(clock(Shared.ClockId.DIGITAL_CLASSIC, 21));
		mHelper.insertOrUpdateClockInfo(clock(Shared.ClockId.ANALOG_DEFAULT, 21));
		assertEquals(Shared.ClockId.ANALOG_DEFAULT, mHelper.getClockInfo(21).getClockId());
		assertEquals(1, mHelper.getAllClockInfos().size());
	}

	/** The tables as each older version left them; later versions added columns and tables. */
	private void createDatabase(int version) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mContext.getDatabasePath("name"), null);
		// Version 1 lacks the package and activity columns. Versions above 1 add them to every
		// clock table, along with the custom-simple table and the weather time column.
		String app = version > 1 ? ",package_name TEXT,activity_name TEXT" : "";
		db.execSQL("CREATE TABLE CLOCK_INFO(app_widget_id INTEGER,clock_id INTEGER,woeid_1 TEXT,woeid_2 TEXT,is_small FLOAT" + app + ")");
		db.execSQL("CREATE TABLE DIGITAL_CLOCK_INFO(app_widget_id INTEGER,clock_id INTEGER,WOEID TEXT,time_format TEXT,date_format TEXT,date_type INTEGER,is_small FLOAT" + app + ")");
		db.execSQL("CREATE TABLE CUSTOM_TYPO_CLOCK_INFO(app_widget_id INTEGER,clock_id INTEGER,woeid TEXT,background_color INTEGER,time_color INTEGER,day_color INTEGER,date_color INTEGER,battery_color INTEGER,temp_color INTEGER,low_high_color INTEGER,icon_color INTEGER,note_color INTEGER,month_color INTEGER,timezone_color INTEGER,is_small FLOAT" + app + ")");
		db.execSQL("CREATE TABLE CUSTOM_ANALOG_CLOCK_INFO(app_widget_id INTEGER,clock_id INTEGER,time_zone_id TEXT,background_color INTEGER,number_color INTEGER,hour_hand_color INTEGER,minute_hand_color INTEGER,day_bg INTEGER,day_text INTEGER,date_bg INTEGER,date_text INTEGER,month_bg INTEGER,month_text INTEGER,is_small FLOAT" + app + ")");
		if (version > 1) {
			db.execSQL("CREATE TABLE CUSTOM_SIMPLE_CLOCK_INFO(app_widget_id INTEGER,clock_id INTEGER,time_zone_id TEXT,background_color INTEGER,time_color INTEGER,date_color INTEGER,tz_color INTEGER,time_format TEXT,date_format TEXT,date_type INTEGER,is_small FLOAT,package_name TEXT,activity_name TEXT)");
		}
		db.execSQL("CREATE TABLE PLACE(woeid TEXT,name TEXT,country TEXT,offset FLOAT,admin1_name TEXT,admin1_type TEXT,admin2_name TEXT,admin2_type TEXT,admin3_name TEXT,admin3_type TEXT"
				+ (version > 2 ? ",latitude FLOAT,longitude FLOAT" : "") + ")");
		db.execSQL("CREATE TABLE WEATHER_INFO(woeid TEXT,weather_code INTEGER,temp INTEGER,low INTEGER,high INTEGER,sunrise INTEGER,sunset INTEGER" + (version > 1 ? ",time INTEGER" : "") + ")");
		db.execSQL("CREATE TABLE config_data(key TEXT,data TEXT,time INTEGER)");
		// One clock row, widget 31 with clock id 2, keeps its time zone id in woeid_1, and one
		// place row is added; both must survive every upgrade.
		db.execSQL("INSERT INTO CLOCK_INFO(app_widget_id,clock_id,woeid_1,is_small) VALUES(31,2,'Europe/London',1)");
		db.execSQL("INSERT INTO PLACE(woeid,name,country,offset) VALUES('1236594','Hanoi','Viet Nam',7)");
		// setVersion writes SQLite's user_version, which must read 5 after DataHelper has opened
		// the file.
		db.setVersion(version);
		db.close();
	}

	@Test
	public void olderDatabaseUpgradesWithItsRowsKept() throws Exception {
		for (int version = 1; version <= 4; version++) {
			// Resetting and deleting on each pass makes the next open build a fresh helper over
			// the newly written older file.
			Singletons.reset();
			mContext.deleteDatabase("name");
			createDatabase(version);
			open();
			ClockInfo info = mHelper.getClockInfo(31);
			assertNotNull("version " + version, info);
			// The time zone id written into woeid_1 comes back as the clock's time zone.
			assertEquals("Europe/London", info.getTimeZone().getId());
			// The old row's 'Viet Nam' is read back as 'Vietnam'.
			assertEquals("Vietnam", mHelper.getPlace("1236594").getCountry());
			SQLiteDatabase db = SQLiteDatabase.openDatabase(mContext.getDatabasePath("name").getPath(), null, 0);
			assertEquals(5, db.getVersion());
			// The query fails if WEATHER_INFO has no location column, so just running it checks
			// that the upgrade added one; no row is read.
			Cursor c = db.query("WEATHER_INFO", new String[] { "location" }, null, null, null, null, null);
			c.close();
			db.close();
			// Closing the helper lets the next pass delete and rewrite the file.
			mHelper.close();
		}
	}

	@Test
	public void newWeatherReplacesTheRowFoundByTheSpotAlone() {
		open();
		// Both places share one centroid; only the city has a WOEID.
		Place city = new Place();
		city.setWOEID("1118370");
		city.setCentroid(139.69f, 35.69f);
		Place here = new Place();
		here.setWOEID("");
		here.setCentroid(139.69f, 35.69f);
		WeatherInfo weather = new WeatherInfo();
		weather.setTemp(5);
		mHelper.insertOrUpdateWeatherInfo(city, weather);
		weather.setTemp(20);
		mHelper.insertOrUpdateWeatherInfo(here, weather);
		// Reading 20 rather than 5 for the place without a WOEID shows that the row is found by
		// centroid alone.
		assertEquals(20, mHelper.getWeatherInfo(here).getTemp());
	}
}

package com.mivavan.clockwiget.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;

import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.Singletons;
import com.mivavan.clockwiget.activity.SettingsActivity;
import com.mivavan.clockwiget.model.ClockContent;
import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.model.Place;
import com.mivavan.clockwiget.storage.AppCache;
import com.mivavan.clockwiget.storage.DataHelper;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.utils.Util;
import com.mivavan.clockwiget.weather.WeatherUtils;
import com.mivavan.stubs.WebStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkerServiceTest {
	private WebStub mStub;
	private Context mContext;

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
		mStub = WebStub.start();
		mContext = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		mStub.stop();
	}

	private void runWeatherUpdate() {
		WorkerService.startWeatherUpdate(mContext);
		Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.setupService(WorkerService.class).onHandleIntent(intent);
	}

	@Test
	public void searchFindsTownsByPartOfTheirName() {
		ArrayList<Place> places = WeatherUtils.getCityListWithoutTimeOffset(mContext, "york");
		// New York and Yorkton, not the state of New York
		assertEquals(2, places.size());
		assertEquals("2459115", places.get(0).getWOEID());
		assertEquals("Yorkton", places.get(1).getName());
		assertTrue(WeatherUtils.getCityListWithoutTimeOffset(mContext, "atlantis").isEmpty());
	}

	@Test
	public void weatherClockShowsItsPlacesWeatherInTheChosenUnit() {
		AppCache cache = AppCache.getInstance(mContext);
		ClockInfo clock = cache.getClockInfo(Shared.ClockId.DIGITAL_CLASSIC);
		clock.setAppWidgetId(5);
		Place tokyo = cache.getPlace("1118370");
		clock.setPlace(tokyo);
		DataHelper.getInstance(mContext).insertOrUpdateClockInfo(clock);
		runWeatherUpdate();

		ClockContent content = Util.getClockContent(mContext, tokyo, false);
		assertEquals("Partly cloudy", content.weatherInfo);
		assertEquals("11°C", content.temp);
		assertEquals("6°C", content.lowTemp);
		assertEquals("13°C", content.highTemp);
		// switched in the settings screen
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		((ListPreference) settings.findPreference(mContext.getString(R.string.PREF_KEY_TEMPERATURE_UNIT))).setValue("" + Shared.TempUnit.F);
		assertEquals("52°F", Util.getClockContent(mContext, tokyo, false).temp);
	}

	@Test
	public void worldWeatherOnlineIsAskedByCoordinates() {
		android.preference.PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString(mContext.getString(R.string.PREF_KEY_WEATHER_PROVIDER), Shared.WeatherProvider.WWO).commit();
		AppCache cache = AppCache.getInstance(mContext);
		ClockInfo clock = cache.getClockInfo(Shared.ClockId.MIX_CIRCLE);
		clock.setAppWidgetId(6);
		Place hanoi = cache.getPlace("1236594");
		clock.setPlace(hanoi);
		DataHelper.getInstance(mContext).insertOrUpdateClockInfo(clock);
		runWeatherUpdate();

		ClockContent content = Util.getClockContent(mContext, hanoi, false);
		assertEquals("Thunderstorms", content.weatherInfo);
		assertEquals("24°C", content.temp);
	}

	/** A tap on the widget's image, as the launcher would pass it on to the pending intent. */
	private Intent tap(ClockInfo clock) {
		android.widget.FrameLayout host = new android.widget.FrameLayout(mContext);
		android.view.View view = Util.getClockView(mContext, clock, true).apply(mContext, host);
		view.findViewById(R.id.ivClock).performClick();
		return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void widgetTapOpensTheChosenAppOrTheWeatherPage() {
		ClockInfo clock = AppCache.getInstance(mContext).getClockInfo(Shared.ClockId.DIGITAL_CLASSIC);
		clock.setAppWidgetId(7);
		clock.setPlace(AppCache.getInstance(mContext).getPlace("1118370"));
		clock.setPackageName("com.example.app");
		clock.setActivityName("com.example.app.Main");
		WorkerService service = Robolectric.setupService(WorkerService.class);
		service.onHandleIntent(tap(clock));
		Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.example.app.Main", started.getComponent().getClassName());

		clock.setPackageName(mContext.getString(R.string.weather_site));
		service.onHandleIntent(tap(clock));
		started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://weather.yahoo.com/forecast/1118370.html", started.getDataString());
	}
}

/*
 * Runs WorkerService and the weather helpers against WebStub, which is started before and stopped
 * after every test so all plain HTTP reaches its listed places. Clocks are stored through AppCache
 * and DataHelper. A static start method records an intent, which the test hands straight to
 * onHandleIntent of a new service so the work is done before the assertions. Results are read as
 * the text a clock shows, from the database, or as the activity Robolectric records as started.
 */
package com.mivavan.clockwiget.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// setupService creates the service; calling onHandleIntent directly runs the work
		// synchronously on the test thread.
		Robolectric.setupService(WorkerService.class).onHandleIntent(intent);
	}

	@Test
	public void searchFindsTownsByPartOfTheirName() {
		ArrayList<Place> places = WeatherUtils.getCityListWithoutTimeOffset(mContext, "york");
		// New York and Yorkton, not the state of New York
		assertEquals(2, places.size());
		// 2459115 is New York's WOEID, so New York comes before Yorkton. A search with no match
		// gives an empty list, not null.
		assertEquals("2459115", places.get(0).getWOEID());
		assertEquals("Yorkton", places.get(1).getName());
		assertTrue(WeatherUtils.getCityListWithoutTimeOffset(mContext, "atlantis").isEmpty());
	}

	/** A clock stored for a widget, at a place of AppCache's. */
	private ClockInfo storeClock(int clockId, String woeid) {
		AppCache cache = AppCache.getInstance(mContext);
		ClockInfo clock = cache.getClockInfo(clockId);
		// The clock id doubles as the widget id, so clocks of different kinds get different
		// widgets.
		clock.setAppWidgetId(clockId);
		clock.setPlace(cache.getPlace(woeid));
		DataHelper.getInstance(mContext).insertOrUpdateClockInfo(clock);
		return clock;
	}

	@Test
	public void weatherClockShowsItsPlacesWeatherInTheChosenUnit() {
		Place tokyo = storeClock(Shared.ClockId.DIGITAL_CLASSIC, "1118370").getPlace();
		runWeatherUpdate();

		ClockContent content = Util.getClockContent(mContext, tokyo, false);
		assertEquals("Partly cloudy", content.weatherInfo);
		assertEquals("11°C", content.temp);
		assertEquals("6°C", content.lowTemp);
		assertEquals("13°C", content.highTemp);
		// switched in the settings screen
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		((ListPreference) settings.findPreference(mContext.getString(R.string.PREF_KEY_TEMPERATURE_UNIT))).setValue("" + Shared.TempUnit.F);
		// No weather update runs after the switch, so the stored 11 degrees Celsius is converted
		// for display: 11 × 9/5 + 32 = 51.8, shown as 52.
		assertEquals("52°F", Util.getClockContent(mContext, tokyo, false).temp);
	}

	@Test
	public void worldWeatherOnlineIsAskedByCoordinates() {
		// Selects the provider that WebStub answers by coordinates, using its nearest listed
		// place.
		android.preference.PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString(mContext.getString(R.string.PREF_KEY_WEATHER_PROVIDER), Shared.WeatherProvider.WWO).commit();
		Place hanoi = storeClock(Shared.ClockId.MIX_CIRCLE, "1236594").getPlace();
		runWeatherUpdate();

		ClockContent content = Util.getClockContent(mContext, hanoi, false);
		assertEquals("Thunderstorms", content.weatherInfo);
		assertEquals("24°C", content.temp);
	}

	@Test
	public void currentPlacesOffsetComesFromTheTimeService() {
		Place here = new Place();
		// With an empty WOEID the place is known only by its centroid, which WebStub's time
		// service maps to the nearest listed place.
		here.setWOEID("");
		here.setName("Shibuya");
		here.setAdmin1("", "Tokyo");
		here.setAdmin2("", "Shibuya");
		here.setCentroid(139.70f, 35.66f);
		AppCache.getInstance(mContext).setCurPlace(here);
		WorkerService.startGMTRequest(mContext);
		Robolectric.setupService(WorkerService.class).onHandleIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// Read from DataHelper, not AppCache, so the offset must have been written to the
		// database. The delta of 0 demands exactly 9.
		assertEquals(9f, DataHelper.getInstance(mContext).getCurPlace().getTimeOffset(), 0);
	}

	/** A tap on the widget's image, as the launcher would pass it on, after other widgets are drawn. */
	private Intent tap(ClockInfo clock, ClockInfo... others) {
		android.widget.FrameLayout host = new android.widget.FrameLayout(mContext);
		// apply inflates the RemoteViews into real views so a click can be performed. The other
		// clocks' views are only built, not applied.
		android.view.View view = Util.getClockView(mContext, clock, true).apply(mContext, host);
		for (ClockInfo other : others) {
			Util.getClockView(mContext, other, true);
		}
		// The click sends the image's pending intent, which starts WorkerService; that start is
		// what this returns.
		view.findViewById(R.id.ivClock).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void widgetTapOpensTheChosenAppOrTheWeatherPage() {
		ClockInfo clock = storeClock(Shared.ClockId.DIGITAL_CLASSIC, "1118370");
		clock.setPackageName("com.example.app");
		clock.setActivityName("com.example.app.Main");
		ClockInfo other = storeClock(Shared.ClockId.MIX_CIRCLE, "1236594");
		other.setPackageName("com.example.other");
		other.setActivityName("com.example.other.Main");
		WorkerService service = Robolectric.setupService(WorkerService.class);
		// The other clock's views are built after this one's, so if the two pending intents were
		// shared, the tap would carry the other clock's app. The assertion on com.example.app.Main
		// catches that.
		service.onHandleIntent(tap(clock, other));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.example.app.Main", started.getComponent().getClassName());

		// With the weather site's string as package name, the tap opens the forecast page for the
		// clock's WOEID as an ACTION_VIEW instead of launching an app.
		clock.setPackageName(mContext.getString(R.string.weather_site));
		service.onHandleIntent(tap(clock));
		started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://weather.yahoo.com/forecast/1118370.html", started.getDataString());
	}
}

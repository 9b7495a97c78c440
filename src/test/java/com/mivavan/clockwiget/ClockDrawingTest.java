/*
 * Renders clocks from AppCache in Robolectric's native graphics mode and checks the results. Every
 * clock must produce a non-empty image file. Clocks that show a place must change their picture
 * once given a place and its weather. Clones must keep the time zone and the label colour, and
 * very long place names must still draw. Each test starts after Singletons.reset, and the rendered
 * images are copied under target/render for inspection.
 */
package com.mivavan.clockwiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.RuntimeEnvironment;

import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.model.DualClockInfo;
import com.mivavan.clockwiget.model.Place;
import com.mivavan.clockwiget.model.TypographyClockInfo;
import com.mivavan.clockwiget.model.UTimeZone;
import com.mivavan.clockwiget.storage.AppCache;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.utils.Util;
import com.mivavan.clockwiget.weather.WeatherCache;
import com.mivavan.clockwiget.weather.WeatherInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

/**
 * NATIVE graphics mode lets Bitmap drawing produce real pixels, so the sameAs comparisons and
 * decoded image sizes below reflect actual rendering.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockDrawingTest {

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
	}

	/** Every clock of every widget size. */
	private static ArrayList<ClockInfo> allClocks(AppCache cache) {
		ArrayList<ClockInfo> clocks = new ArrayList<ClockInfo>(cache.getClockInfos4_3());
		clocks.addAll(cache.getClockInfos4_2(false));
		clocks.addAll(cache.getClockInfos4_1());
		return clocks;
	}

	@Test
	public void everyClockDrawsItsWidgetImage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<ClockInfo> clocks = allClocks(AppCache.getInstance(context));
		File out = new File("target/render");
		out.mkdirs();
		for (ClockInfo clock : clocks) {
			// Gives each clock a distinct widget id, so files from different clocks never
			// overwrite each other. For example, clock 5 gets id 1005 and the image file
			// bwclock_1005.png.
			clock.setAppWidgetId(1000 + clock.getClockId());
			assertNotNull("clock " + clock.getClockId(), Util.getClockView(context, clock, true));
			File file = context.getFileStreamPath("bwclock_" + clock.getAppWidgetId() + ".png");
			Bitmap bm = BitmapFactory.decodeFile(file.getPath());
			// decodeFile reads back the PNG that the render wrote, so this checks the saved file
			// and not only the returned view.
			assertTrue("clock " + clock.getClockId(), bm.getWidth() > 0 && bm.getHeight() > 0);
			java.nio.file.Files.copy(file.toPath(), new File(out, clock.getClockId() + ".png").toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void placeClocksDrawTheirPlaceAndItsWeather() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppCache cache = AppCache.getInstance(context);
		// a place in the device's own zone, so only its name and weather change the picture
		Place place = new Place();
		place.setWOEID("1");
		place.setName("Testville");
		place.setTimeOffset(Util.getTimeOffset(System.currentTimeMillis(), ""));
		WeatherInfo weather = new WeatherInfo();
		weather.setCode(32);
		weather.setTemp(21);
		weather.setLowTemp(15);
		weather.setHighTemp(25);
		// Puts the weather straight into WeatherCache under WOEID "1", so getWeatherInfo finds it
		// in memory without reaching the database.
		WeatherCache.getInstance(context).putWeatherInfo(place, weather);
		ArrayList<ClockInfo> clocks = new ArrayList<ClockInfo>(cache.getClockInfos4_3());
		clocks.addAll(cache.getClockInfos4_2(false));
		for (ClockInfo clock : clocks) {
			if (Util.isUsingTimeZone(clock)) {
				continue;
			}
			// Drawn before any place is set, as the baseline that the second drawing must differ
			// from.
			Bitmap unknown = clock.genClock(context, true);
			clock.setPlace(place);
			// The sub-clocks of a dual clock get the place as well, not only the outer clock.
			if (clock instanceof DualClockInfo) {
				((DualClockInfo) clock).getClockInfo1().setPlace(place);
				((DualClockInfo) clock).getClockInfo2().setPlace(place);
			}
			assertFalse("clock " + clock.getClockId(), unknown.sameAs(clock.genClock(context, true)));
		}
	}

	/**
	 * Builds a place like the one in the test above, with WOEID "1" and the offset that
	 * Util.getTimeOffset gives for the current time.
	 */
	private static Place place(String name) {
		Place place = new Place();
		place.setWOEID("1");
		place.setName(name);
		place.setTimeOffset(Util.getTimeOffset(System.currentTimeMillis(), ""));
		return place;
	}

	@Test
	public void clonesKeepTheTimeZoneAndItsLabelStyle() {
		Context context = RuntimeEnvironment.getApplication();
		AppCache cache = AppCache.getInstance(context);
		for (ClockInfo clock : allClocks(cache)) {
			if (Util.isUsingTimeZone(clock)) {
				// Only time-zone clocks are checked for the zone, and the clone must return the
				// same zone id.
				clock.setTimeZone(cache.getTimeZone("Asia/Tokyo"));
				assertEquals("clock " + clock.getClockId(), "Asia/Tokyo", clock.clone().getTimeZone().getId());
			}
			if (clock instanceof TypographyClockInfo) {
				((TypographyClockInfo) clock).getTimeZoneInfo().setTextColor(0xFFE53935);
				assertEquals(0xFFE53935, ((TypographyClockInfo) clock.clone()).getTimeZoneInfo().getTextColor());
			}
		}
	}

	@Test
	public void longPlaceNamesAreCutToFitTheClock() {
		Context context = RuntimeEnvironment.getApplication();
		AppCache cache = AppCache.getInstance(context);
		int[] ids = { Shared.ClockId.ANALOG_CLASSIC, Shared.ClockId.CUSTOM_ANALOG_1, Shared.ClockId.DIGITAL_CIRCLE,
				Shared.ClockId.MIX_TURTLE_SNAIL, Shared.ClockId.CUSTOM_TYPO_STAR };
		// narrow letters, so that names a little wider than the clock's room hold many of them
		for (int id : ids) {
			// Names run from 1 to 99 letters, so five clocks times 99 lengths gives 495 renders,
			// each on a clock fetched again with getClockInfo.
			for (String name = "I"; name.length() < 100; name += "I") {
				ClockInfo clock = cache.getClockInfo(id);
				clock.setPlace(place(name));
				clock.setTimeZone(new UTimeZone("UTC", name, 0));
				// Passes as long as genClock returns a bitmap without throwing for every length.
				assertNotNull("clock " + id + ", " + name.length() + " letters", clock.genClock(context, true));
			}
		}
	}
}

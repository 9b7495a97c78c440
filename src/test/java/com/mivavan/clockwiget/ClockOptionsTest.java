/*
 * Tests that options picked on a widget's configuration screen are stored with the chosen clock
 * and change how it draws: time zone, colours and digital formats. Each test builds a fresh
 * Launcher, opens a configuration screen for a widget id, pages to a clock by its id with show,
 * and drives the option dialogs with pick. It then taps the clock so the screen saves it. Results
 * are read back from DataHelper by widget id. They are checked on the stored ClockInfo, or on
 * pixels of a bitmap, either the saved bwclock_<id>.png or one drawn afresh with genClock.
 */
package com.mivavan.clockwiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ListView;

import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.model.CustomAnalogClockInfo;
import com.mivavan.clockwiget.model.CustomTypoClockInfo;
import com.mivavan.clockwiget.model.DigitalClockInfo;
import com.mivavan.clockwiget.storage.AppCache;
import com.mivavan.clockwiget.storage.DataHelper;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.widgetprovider.ClockWidget4_2Provider;
import com.mivavan.clockwiget.widgetprovider.ClockWidget4_3Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockOptionsTest {
	/**
	 * Both are compared for exact equality with stored colours and with bitmap pixels, so they
	 * must equal the colour-dialog entries at the positions the tests pick (3 for red, 6 for
	 * green).
	 */
	private static final int RED = 0xFFE53935, GREEN = 0xFF43A047;

	/** Picks an entry of the dialog the screen has just shown. */
	static void pick(int position) {
		// getLatestDialog returns the dialog shown last, so pick must follow the click that opened
		// the dialog; chained calls work because each pick opens the next dialog.
		ListView list = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		// getChildAt counts laid-out children, and the listener receives the position as both
		// position and id.
		list.performItemClick(list.getChildAt(position), position, position);
		// Drains the loopers so the dialog's choice reaches the screen before the caller goes on.
		Launcher.idle();
	}

	/**
	 * Returns the adapter's own ClockInfo object, not a copy, because tapClock later finds the
	 * preview by identity; an id absent from this widget size fails the test.
	 */
	static ClockInfo show(Activity screen, int clockId) {
		for (int i = 0; i < Launcher.adapter(screen).getCount(); i++) {
			if (Launcher.adapter(screen).getClockInfo(i).getClockId() == clockId) {
				Launcher.pager(screen).setCurrentItem(i, false);
				return Launcher.adapter(screen).getClockInfo(i);
			}
		}
		throw new AssertionError("no clock " + clockId);
	}

	/**
	 * Both bitmaps in a comparison are drawn with the same flag, so only the changed option can
	 * make them differ.
	 */
	private static Bitmap draw(Context context, ClockInfo clock) {
		return clock.genClock(context, true);
	}

	/**
	 * Counts only pixels exactly equal to the colour; anti-aliased edges never count, which is why
	 * the tests use loose lower bounds such as 1000 rather than areas.
	 */
	private static int count(Bitmap bm, int color) {
		int n = 0;
		for (int x = 0; x < bm.getWidth(); x++) {
			for (int y = 0; y < bm.getHeight(); y++) {
				n += bm.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return n;
	}

	/** Colours a part of the clock on show: part and colour are places in their dialogs' lists. */
	private static void colour(Activity screen, int part, int colour) {
		// The colour button first lists the clock's parts; picking a part opens the colour list,
		// which the second pick answers.
		screen.findViewById(R.id.btnColors).performClick();
		pick(part);
		pick(colour);
	}

	@Test
	public void analogClockTakesTheChosenTimeZone() throws Exception {
		Launcher launcher = new Launcher();
		Activity screen = launcher.addWidget(1, ClockWidget4_3Provider.class);
		ClockInfo clock = show(screen, Shared.ClockId.ANALOG_CLASSIC);
		screen.findViewById(R.id.btnPlace).performClick();
		// The place button lists time zones in AppCache's order, so the index of the Tokyo zone in
		// getTimeZones is the list position to pick.
		pick(AppCache.getInstance(launcher.app).getTimeZones().indexOf(AppCache.getInstance(launcher.app).getTimeZone("Asia/Tokyo")));
		Launcher.tapClock(screen, clock);

		ClockInfo stored = DataHelper.getInstance(launcher.app).getClockInfo(1);
		assertEquals("Asia/Tokyo", stored.getTimeZone().getId());
		// Cloned so the stored clock keeps Tokyo and the two renders differ only by zone.
		ClockInfo london = stored.clone();
		london.setTimeZone(AppCache.getInstance(launcher.app).getTimeZone("Europe/London"));
		// eight or nine hours apart, so the hour hand stands elsewhere
		assertFalse(draw(launcher.app, stored).sameAs(draw(launcher.app, london)));
	}

	@Test
	public void customClocksTakeTheChosenColours() throws Exception {
		Launcher launcher = new Launcher();
		Activity screen = launcher.addWidget(2, ClockWidget4_3Provider.class);
		ClockInfo clock = show(screen, Shared.ClockId.CUSTOM_ANALOG_1);
		colour(screen, 0, 3); // dial red
		Launcher.tapClock(screen, clock);
		assertEquals(RED, ((CustomAnalogClockInfo) DataHelper.getInstance(launcher.app).getClockInfo(2)).getBackgroundColor());
		// The widget image is saved in app files as bwclock_<widgetId>.png; more than 1000 red
		// pixels shows the dial took the chosen colour.
		assertTrue(count(BitmapFactory.decodeFile(launcher.app.getFileStreamPath("bwclock_2.png").getPath()), RED) > 1000);

		// A second widget id on the same size, so its stored clock and image file don't overwrite
		// those of widget 2.
		screen = launcher.addWidget(3, ClockWidget4_3Provider.class);
		clock = show(screen, Shared.ClockId.CUSTOM_TYPO_CIRCLE);
		colour(screen, 0, 6); // background green
		colour(screen, 1, 3); // time red
		Launcher.tapClock(screen, clock);
		CustomTypoClockInfo typo = (CustomTypoClockInfo) DataHelper.getInstance(launcher.app).getClockInfo(3);
		assertEquals(GREEN, typo.getBackgroundColor());
		assertEquals(RED, typo.getTimeColor());
		Bitmap widget = BitmapFactory.decodeFile(launcher.app.getFileStreamPath("bwclock_3.png").getPath());
		assertTrue(count(widget, GREEN) > 1000);
		// A lower bound than for the background, since the time's digits cover far fewer pixels.
		assertTrue(count(widget, RED) > 20);
	}

	@Test
	public void digitalClockTakesTheChosenFormats() throws Exception {
		Launcher launcher = new Launcher();
		Activity screen = launcher.addWidget(4, ClockWidget4_2Provider.class);
		ClockInfo clock = show(screen, Shared.ClockId.DIGITAL_CLASSIC);
		screen.findViewById(R.id.btnFormat).performClick();
		pick(0); // 24 hours
		pick(1); // day before month
		Launcher.tapClock(screen, clock);

		DigitalClockInfo stored = (DigitalClockInfo) DataHelper.getInstance(launcher.app).getClockInfo(4);
		assertEquals(Shared.TimeFormat._24H, stored.getTimeInfo().getTimeFormat());
		assertEquals(Shared.DateFormat.DMY, stored.getDateInfo().getFormat());
		// The clone is set to the other formats, so any difference between the two renders comes
		// from the formats alone.
		DigitalClockInfo usual = (DigitalClockInfo) stored.clone();
		usual.getTimeInfo().setTimeFormat(Shared.TimeFormat._12H);
		usual.getDateInfo().setFormat(Shared.DateFormat.MDY);
		assertFalse(draw(launcher.app, stored).sameAs(draw(launcher.app, usual)));
	}
}

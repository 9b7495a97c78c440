/*
 * Tests choosing places in the configuration screen's place dialog: an internet search with no
 * results and with some, two picks for a dual clock, and a current location delivered by
 * broadcast. WebStub is started before each test and stopped after it. The names, counts and id
 * asserted here depend on what it serves. The helpers use whichever dialog was shown last, so they
 * work only while the place dialog is on top.
 */
package com.mivavan.clockwiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.model.DualClockInfo;
import com.mivavan.clockwiget.model.Place;
import com.mivavan.clockwiget.storage.AppCache;
import com.mivavan.clockwiget.storage.DataHelper;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.widgetprovider.ClockWidget4_2Provider;
import com.mivavan.clockwiget.widgetprovider.ClockWidget4_3Provider;
import com.mivavan.stubs.WebStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacesTest {
	/**
	 * A new stub for each test, set up in setUp.
	 */
	private WebStub mStub;

	@Before
	public void setUp() throws Exception {
		mStub = WebStub.start();
	}

	@After
	public void tearDown() {
		// Runs even when a test fails, so the stub never outlives its test.
		mStub.stop();
	}

	private static ListView places() {
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvPlaces);
	}

	/** Picks the place of that name in the place dialog on show. */
	private static void pick(String name) {
		ListView list = places();
		for (int i = 0; i < list.getCount(); i++) {
			// Entries are cast to Place; null entries are skipped.
			Place place = (Place) list.getItemAtPosition(i);
			if (place != null && place.getName().equals(name)) {
				// A null view is enough; the listener goes by position.
				list.performItemClick(null, i, i);
				Launcher.idle();
				return;
			}
		}
		throw new AssertionError("no place " + name);
	}

	private static void search(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText search = (EditText) dialog.findViewById(R.id.etSearch);
		search.setText(text);
		// The search runs on the keyboard's search action, not while typing.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Lets the search's results reach the list before the caller checks it.
		Launcher.idle();
	}

	@Test
	public void placeFoundBySearchIsStoredWithTheClock() throws Exception {
		Launcher launcher = new Launcher();
		Activity screen = launcher.addWidget(1, ClockWidget4_3Provider.class);
		ClockInfo clock = ClockOptionsTest.show(screen, Shared.ClockId.MIX_CIRCLE);
		screen.findViewById(R.id.btnPlace).performClick();
		search("atlantis");
		assertEquals(0, places().getCount());
		TextView empty = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvEmpty);
		// With no results, the empty label names the query and is visible.
		assertEquals(launcher.app.getString(R.string.no_result_from_internet, "atlantis"), empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());

		search("york");
		assertEquals(2, places().getCount()); // the towns, not the state
		// With results, the empty label is hidden again.
		assertEquals(View.GONE, empty.getVisibility());
		pick("Yorkton");
		Launcher.tapClock(screen, clock);
		// The clock stores its place by its WOEID, and AppCache holds the same place under that id
		// with its time offset.
		assertEquals("2475687", DataHelper.getInstance(launcher.app).getClockInfo(1).getPlace().getWOEID());
		assertEquals(-6f, AppCache.getInstance(launcher.app).getPlace("2475687").getTimeOffset(), 0);
	}

	@Test
	public void dualClockTakesTwoPlaces() throws Exception {
		Launcher launcher = new Launcher();
		Activity screen = launcher.addWidget(2, ClockWidget4_2Provider.class);
		ClockInfo clock = ClockOptionsTest.show(screen, Shared.ClockId.DUAL_CIRCLE);
		screen.findViewById(R.id.btnPlace).performClick();
		// The dual clock's place button takes two picks in turn: the first becomes clock 1's place
		// and the second clock 2's.
		pick("London");
		pick("Tokyo");
		Launcher.tapClock(screen, clock);
		DualClockInfo stored = (DualClockInfo) DataHelper.getInstance(launcher.app).getClockInfo(2);
		assertEquals("London", stored.getClockInfo1().getPlace().getName());
		assertEquals("Tokyo", stored.getClockInfo2().getPlace().getName());
	}

	@Test
	public void screenShowsTheCurrentLocationItIsSent() throws Exception {
		Launcher launcher = new Launcher();
		Activity screen = launcher.addWidget(3, ClockWidget4_3Provider.class);
		// A new screen has no chosen place until one is sent to it.
		assertNull(Launcher.adapter(screen).getChosenPlace());
		Place here = new Place();
		here.setName("Brighton");
		here.setCountry("United Kingdom");
		// The screen takes the place sent with ACTION_RESET's LOCATION extra; idle delivers the
		// broadcast.
		launcher.app.sendBroadcast(new Intent(Shared.ACTION_RESET).putExtra(Shared.LOCATION, here));
		Launcher.idle();
		assertNotNull(Launcher.adapter(screen).getChosenPlace());
		assertEquals("Brighton", Launcher.adapter(screen).getChosenPlace().getName());
	}
}

/*
 * Drives configuration screens end to end as a launcher would: adding a widget of each size,
 * reopening it from a tap on the widget, choosing what a tap does, refusing pro clocks without a
 * licence, and showing help. Launcher binds an id to a provider and opens the screen that the
 * provider's XML names. After tapClock the screen stores a ClockInfo under the widget id in
 * DataHelper and returns RESULT_OK with that id. It also pushes the widget's views, which the
 * tests read through Robolectric's AppWidgetManager shadow.
 */
package com.mivavan.clockwiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivavan.clockwiget.activity.ConfigClockWidget3_3Activity;
import com.mivavan.clockwiget.activity.SelectAppActivity;
import com.mivavan.clockwiget.service.WorkerService;
import com.mivavan.clockwiget.utils.LicenseUtil;

import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.storage.AppCache;
import com.mivavan.clockwiget.storage.DataHelper;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.widgetprovider.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigClockWidgetTest {

	@Test
	public void addsAWidgetOfEachSize() throws Exception {
		Launcher launcher = new Launcher();
		AppCache cache = AppCache.getInstance(launcher.app);
		// Parallel arrays indexed by i: a provider, the number of clocks its screen should list,
		// and the size factor its stored clock should get.
		Class<?>[] providers = { ClockWidget4_3Provider.class, ClockWidget3_3Provider.class, ClockWidget2_2Provider.class, ClockWidget4_2Provider.class, ClockWidget4_1Provider.class };
		// The 3x3 and 2x2 screens list the same clocks as 4x3, so their expected counts all come
		// from getClockInfos4_3.
		int[] counts = { cache.getClockInfos4_3().size(), cache.getClockInfos4_3().size(), cache.getClockInfos4_3().size(), cache.getClockInfos4_2(false).size(), cache.getClockInfos4_1().size() };
		float[] factors = { Shared.SizeFactor.NORMAL, Shared.SizeFactor.SMALLER, Shared.SizeFactor.LIL_SMALLER, Shared.SizeFactor.NORMAL, Shared.SizeFactor.NORMAL };
		int[] widths = new int[providers.length];
		for (int i = 0; i < providers.length; i++) {
			// Ids 10 to 14, one per size, so stored rows and bwclock_<id>.png files never collide.
			int id = 10 + i;
			Activity screen = launcher.addWidget(id, providers[i]);
			assertEquals(counts[i], Launcher.adapter(screen).getCount());
			// A clock that is not pro, so saving isn't stopped by the licence check that refuses
			// pro clocks below.
			ClockInfo free = Launcher.firstClock(screen, false);
			Launcher.tapClock(screen, free);

			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
			// The result must carry the widget id; the default of 0 makes a missing extra fail.
			assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
			ClockInfo stored = DataHelper.getInstance(launcher.app).getClockInfo(id);
			assertEquals(free.getClockId(), stored.getClockId());
			assertEquals(factors[i], stored.getSizeFactor(), 0);
			// The view the shadow built from the widget's last update; a drawable on ivClock shows
			// the clock image was set.
			ImageView widget = (ImageView) shadowOf(launcher.widgets).getViewFor(id).findViewById(R.id.ivClock);
			assertNotNull(widget.getDrawable());
			Bitmap image = BitmapFactory.decodeFile(launcher.app.getFileStreamPath("bwclock_" + id + ".png").getPath());
			widths[i] = image.getWidth();
			// The saved image must fit within the display's width.
			assertTrue(widths[i] <= launcher.app.getResources().getDisplayMetrics().widthPixels);
		}
		// the same free clock on a 2x2 widget is drawn at its size factor
		assertEquals(widths[0] * Shared.SizeFactor.LIL_SMALLER, widths[2], 1);
	}

	@Test
	public void aTapOnTheWidgetOpensItsScreenToChangeTheClock() throws Exception {
		Launcher launcher = new Launcher();
		Activity screen = launcher.addWidget(20, ClockWidget3_3Provider.class);
		ClockInfo first = Launcher.firstClock(screen, false);
		Launcher.tapClock(screen, first);

		// Clicking the widget's image fires what the widget set on it; here the next started
		// activity must be the 3x3 configuration screen.
		shadowOf(launcher.widgets).getViewFor(20).findViewById(R.id.ivClock).performClick();
		Intent tap = shadowOf(launcher.app).getNextStartedActivity();
		assertEquals(ConfigClockWidget3_3Activity.class.getName(), tap.getComponent().getClassName());
		Activity edit = launcher.open(tap);
		// The reopened screen starts paged to the clock already stored for the widget.
		ClockInfo shown = Launcher.adapter(edit).getClockInfo(Launcher.pager(edit).getCurrentItem());
		assertEquals(first.getClockId(), shown.getClockId());

		ClockInfo other = null;
		// Walks back from the last clock to the first one that is not pro; the list must hold at
		// least one such clock.
		for (int i = Launcher.adapter(edit).getCount() - 1; other == null || other.isProVersion(); i--) {
			other = Launcher.adapter(edit).getClockInfo(i);
		}
		Launcher.tapClock(edit, other);
		assertEquals(20, shadowOf(edit).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		ClockInfo stored = DataHelper.getInstance(launcher.app).getClockInfo(20);
		assertEquals(other.getClockId(), stored.getClockId());
		// Changing the clock keeps the 3x3 size factor.
		assertEquals(Shared.SizeFactor.SMALLER, stored.getSizeFactor(), 0);
		assertNotNull(((ImageView) shadowOf(launcher.widgets).getViewFor(20).findViewById(R.id.ivClock)).getDrawable());
	}

	@Test
	public void theTapActionChosenInSelectAppIsKeptOnTheClock() throws Exception {
		Launcher launcher = new Launcher();
		// an app
		Activity screen = launcher.addWidget(30, ClockWidget4_2Provider.class);
		// The tap-action button starts SelectAppActivity for a result with request code
		// SELECT_APP.
		screen.findViewById(R.id.btnTapAction).performClick();
		ShadowActivity.IntentForResult select = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SelectAppActivity.class.getName(), select.intent.getComponent().getClassName());
		assertEquals(Shared.SELECT_APP, select.requestCode);
		// the first 4x2 clock is a time-zone clock, with no weather to open
		assertFalse(select.intent.getBooleanExtra(Shared.NEED_WEATHER, true));
		// Delivers an app choice as SelectAppActivity's answer; the screen keeps it until a clock
		// is tapped and saved.
		shadowOf(screen).receiveResult(select.intent, Activity.RESULT_OK,
				new Intent().putExtra(Shared.PACKAGE_NAME, "com.example.notes").putExtra(Shared.ACTIVITY_NAME, "com.example.notes.Main"));
		Launcher.tapClock(screen, Launcher.firstClock(screen, false));
		assertEquals("com.example.notes", DataHelper.getInstance(launcher.app).getClockInfo(30).getPackageName());
		// Cleared so the next started service is the one the widget's click starts.
		shadowOf(launcher.app).clearStartedServices();
		shadowOf(launcher.widgets).getViewFor(30).findViewById(R.id.ivClock).performClick();
		// With an app chosen, the widget's tap goes through WorkerService.
		assertEquals(WorkerService.class.getName(), shadowOf(launcher.app).getNextStartedService().getComponent().getClassName());

		// "do nothing", picked in SelectAppActivity itself
		screen = launcher.addWidget(31, ClockWidget4_3Provider.class);
		screen.findViewById(R.id.btnTapAction).performClick();
		select = shadowOf(screen).getNextStartedActivityForResult();
		// This time the real SelectAppActivity is opened with the same intent, so its own list
		// makes the choice.
		Activity apps = launcher.open(select.intent);
		ListView list = (ListView) apps.findViewById(R.id.list);
		// Position 0 is the "do nothing" entry; a null view is enough for the listener, which goes
		// by position.
		list.performItemClick(null, 0, 0);
		// Forwards SelectAppActivity's own result code and intent, as the system would.
		shadowOf(screen).receiveResult(select.intent, shadowOf(apps).getResultCode(), shadowOf(apps).getResultIntent());
		Launcher.tapClock(screen, Launcher.firstClock(screen, false));
		// "Do nothing" is stored in the package-name field as the do_nothing string.
		assertEquals(launcher.app.getString(R.string.do_nothing), DataHelper.getInstance(launcher.app).getClockInfo(31).getPackageName());
		shadowOf(launcher.app).clearNextStartedActivities();
		shadowOf(launcher.app).clearStartedServices();
		shadowOf(launcher.widgets).getViewFor(31).findViewById(R.id.ivClock).performClick();
		// With "do nothing", a tap on the widget starts no activity and no service aimed at a
		// component.
		assertNull(shadowOf(launcher.app).getNextStartedActivity());
		Intent service = shadowOf(launcher.app).getNextStartedService();
		assertTrue(service == null || service.getComponent() == null);
	}

	@Test
	public void aProClockIsRefusedWhileTheLicenceCheckRefuses() throws Exception {
		Launcher launcher = new Launcher();
		// A fresh app has no valid licence status stored, so pro clocks are refused.
		assertTrue(LicenseUtil.isInvalidLicenseStatus(launcher.app, R.string.PREF_KEY_LICENSE_STATUS));
		Activity screen = launcher.addWidget(40, ClockWidget4_3Provider.class);
		Launcher.tapClock(screen, Launcher.firstClock(screen, true));
		// The refusal shows a dialog, keeps the screen open and stores nothing for the widget.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(screen.isFinishing());
		assertNull(DataHelper.getInstance(launcher.app).getClockInfo(40));

		// Backing out ends the screen with RESULT_CANCELED and still stores no clock.
		screen.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertNull(DataHelper.getInstance(launcher.app).getClockInfo(40));
	}

	@Test
	public void helpShowsTheHelpPage() throws Exception {
		Launcher launcher = new Launcher();
		Activity screen = launcher.addWidget(60, ClockWidget2_2Provider.class);
		// clickMenuItem returns true only when the screen handled the help item.
		assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_help));
		Activity help = launcher.open(shadowOf(screen).getNextStartedActivity());
		// The help screen loads its page as data into the WebView, so the page's text is read back
		// from the shadow.
		String page = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("Clock widgets"));
	}
}

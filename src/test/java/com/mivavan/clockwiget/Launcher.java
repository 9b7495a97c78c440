/*
 * Every test and the start example reach the app through these helpers. A Launcher must be built
 * first: it resets the singletons and sets up the battery broadcast and inline AsyncTasks.
 * addWidget and open then build activities up to resumed and drain the loopers, so screens are
 * ready to inspect. adapter, pager, firstClock and tapClock read a configuration screen's
 * ViewPager of clocks; tapClock finds the preview whose tag is the very ClockInfo object the
 * adapter returned.
 */
package com.mivavan.clockwiget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivavan.clockwiget.adapter.ClockAdapter;
import com.mivavan.clockwiget.model.ClockInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The launcher's part, played on Robolectric's AppWidgetManager: binds widget ids to providers,
 * opens a provider's configuration screen, pages to a clock and taps it.
 */
public class Launcher {

	/**
	 * Read when a Launcher is built, so they belong to the current test's application.
	 */
	public final Application app = RuntimeEnvironment.getApplication();
	public final AppWidgetManager widgets = AppWidgetManager.getInstance(app);

	/** A fresh app: the storage of an earlier test let go, the licence answer in. */
	public Launcher() throws Exception {
		// Drops cached singletons before anything touches them, so they are rebuilt on this
		// application.
		Singletons.reset();
		// a device always has the battery's sticky broadcast, and clock previews read it
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// clock previews are drawn in line, so a test sees them done
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Delivers the sticky broadcast and any work queued during setup.
		idle();
	}

	public static void idle() {
		// One pass over every looper, main and background, running the tasks each holds.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	/** Binds the id to the provider and opens the configuration screen its XML names. */
	public Activity addWidget(int id, Class<?> provider) throws Exception {
		ComponentName cn = new ComponentName(app, provider);
		shadowOf(widgets).bindAppWidgetId(id, cn);
		// Reads the provider's AppWidgetManager meta-data XML from its receiver entry.
		XmlResourceParser xml = app.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA)
				.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		// Skips to the first start tag, the root element whose attributes include configure.
		while (xml.next() != XmlResourceParser.START_TAG) {
		}
		// configure holds the configuration activity's class name, opened with the widget id just
		// as a launcher would.
		String configure = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(app, configure)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	public Activity open(Intent intent) throws Exception {
		// The class comes from the intent's component name, so the intent must name one; setup
		// runs create, start, post-create, resume and visible.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(c, intent).setup().get();
		idle();
		return activity;
	}

	public static ClockAdapter adapter(Activity screen) {
		// The screen's pager must already have its ClockAdapter; the cast fails otherwise.
		return (ClockAdapter) pager(screen).getAdapter();
	}

	public static ViewPager pager(Activity screen) {
		return (ViewPager) screen.findViewById(R.id.pager);
	}

	/** The first clock on the screen that is (or is not) a pro clock. */
	public static ClockInfo firstClock(Activity screen, boolean pro) {
		for (int i = 0; i < adapter(screen).getCount(); i++) {
			if (adapter(screen).getClockInfo(i).isProVersion() == pro) {
				return adapter(screen).getClockInfo(i);
			}
		}
		// Returns null when no clock matches.
		return null;
	}

	/** Pages to the clock and taps its preview. */
	public static void tapClock(Activity screen, ClockInfo clock) {
		ViewPager pager = pager(screen);
		for (int i = 0; i < adapter(screen).getCount(); i++) {
			// Compares by identity, so the clock must be an object from this screen's adapter, not
			// a copy.
			if (adapter(screen).getClockInfo(i) == clock) {
				pager.setCurrentItem(i, false);
			}
		}
		// Lets the pager lay out the current page and its neighbours before their previews are
		// searched.
		idle();
		// Only pages the ViewPager has created are children; each preview's tag holds its
		// ClockInfo, which picks out the right one.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View preview = pager.getChildAt(i).findViewById(R.id.ivClock);
			if (preview.getTag() == clock) {
				preview.performClick();
				idle();
				return;
			}
		}
		// Reached when no created page shows the clock.
		throw new AssertionError("clock " + clock.getClockId() + " not on the screen");
	}
}

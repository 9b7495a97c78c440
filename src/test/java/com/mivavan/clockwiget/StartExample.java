/*
 * Runs the app as the README's start example, printing each step rather than asserting. It starts
 * WebStub and finds the provider class from the size property. It then uses Launcher as the tests
 * do, and save renders the screen and the widget into PNGs over a dark background.
 */
package com.mivavan.clockwiget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.stubs.WebStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example (README): starts the web stand-in and the app in Robolectric as a launcher
 * would. It binds a widget
 * id to a size's provider (-Dsize=4_3, 3_3, 2_2, 4_2 or 4_1), opens that size's configuration
 * screen, chooses the first free clock, and leaves screenshots under target/start/. Not part of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		WebStub stub = WebStub.start();
		// The proxy host and port are read from system properties.
		System.out.println("Started the web stand-in on " + System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort"));
		String size = System.getProperty("size", "4_3");
		Launcher launcher = new Launcher();
		int id = 1;
		// The provider's name is built from the size text, so an unknown size throws
		// ClassNotFoundException.
		Activity screen = launcher.addWidget(id, Class.forName("com.mivavan.clockwiget.widgetprovider.ClockWidget" + size + "Provider"));
		System.out.println("Bound widget " + id + " to ClockWidget" + size + "Provider and opened " + screen.getClass().getSimpleName()
				+ " with EXTRA_APPWIDGET_ID " + id + ": " + Launcher.adapter(screen).getCount() + " clocks");
		File dir = new File("target/start");
		dir.mkdirs();
		// The activity's views are already laid out by setup, so a width of 0 keeps their size.
		save(screen.getWindow().getDecorView(), 0, 0, new File(dir, "screen.png"));

		ClockInfo clock = Launcher.firstClock(screen, false);
		Launcher.tapClock(screen, clock);
		System.out.println("Chose clock " + clock.getClockId() + " (" + clock.getClass().getSimpleName() + "); result "
				+ (shadowOf(screen).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED"));
		// the widget at its cells' size, 70 dp a cell less 30
		float dp = launcher.app.getResources().getDisplayMetrics().density;
		// The first character and the text after the underscore are the cell counts; for 4_3, w =
		// 4*70-30 = 250 and h = 3*70-30 = 180 dp.
		int w = Integer.parseInt(size.substring(0, 1)) * 70 - 30, h = Integer.parseInt(size.substring(2)) * 70 - 30;
		// The widget's view is measured and laid out to the dp size in pixels; at density 2, 250
		// by 180 dp becomes 500 by 360.
		save(shadowOf(launcher.widgets).getViewFor(id), Math.round(w * dp), Math.round(h * dp), new File(dir, "widget.png"));
		stub.stop();
	}

	private static void save(View view, int w, int h, File file) throws Exception {
		// A positive width forces an exact measure and layout; otherwise the view's current size
		// is used, which must be non-zero for createBitmap.
		if (w > 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, w, h);
		}
		Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		// a wallpaper behind the widget, whose clocks may be light on clear
		canvas.drawColor(Color.DKGRAY);
		view.draw(canvas);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + file + " (" + bm.getWidth() + "x" + bm.getHeight() + ")");
	}
}

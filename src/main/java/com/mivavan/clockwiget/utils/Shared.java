/*
 * Holds constants shared across the app: request codes, intent extra keys, font asset paths, clock
 * ids and option values. There is no logic and no state. Static final primitives and Strings are
 * compile-time constants that Java inlines into the code that uses them, so after changing a value
 * every user must be recompiled. Within each group of codes and ids the values are distinct, so a
 * result handler or a switch can tell them apart.
 */
package com.mivavan.clockwiget.utils;

public class Shared {
	/**
	 * This is a custom broadcast action, so the sender and the receiver must use exactly this
	 * string.
	 */
	public static final String ACTION_RESET = "com.mivavan.clock.widget.receiver.ACTION_RESET";
	
	public final static int CREATE_APP_WIDGET = 1;
	public final static int EDIT_APP_WIDGET = 11;
	public final static int CHANGE_CLOCK = 111;
	public final static int _4_3 = 43;
	public final static int _4_2 = 42;
	public static final int PREVIEW = 1111;
	public static final int POS_HOZ = 0;
	public static final int POS_VER = 1;
	public static final String ACTIVITY_NAME = "ACTIVITY_NAME";
	public static final String PACKAGE_NAME = "PACKAGE_NAME";
	public static final String APP_WIDGET_IDS = "APP_WIDGET_IDS";
	public static final String CLOCK_INFO = "clock_info";
	public static final String MORE_INFO = "more_info";
	public static final String PROTOTYPE = "PROTOTYPE";
	public static final String CHOSEN_CLOCK = "chosen_clock";
	public static final int TRUE = 1;
	public static final int FALSE = 0;
	public static final String STEP = "step";
	
	/**
	 * The value is a file-name extension rather than a MIME type string.
	 */
	public static final String TEMP_FILE_MIME_TYPE = ".png";
	public static final String TEMP_FILE_PREFIX = "bwclock_";
	
	public static final int RATE_ALLOW_DAY = 3;
	
	// processing after pick location/timezone
	public static final String LOCATION = "location";
	public static final String TIMEZONE = "timezone";
	public static final String LOCATION_1 = "location_one";
	public static final String LOCATION_2 = "location_two";
	
	/**
	 * These step and request codes fill the contiguous range 74 to 82, apart from the codes above,
	 * so any new code must avoid that range.
	 */
	public static final int LAST_STEP_CHOOSE_LOCATION = 80;
	public static final int SELECT_LOCATION = 75;
	public static final int LAST_STEP_CHOOSE_DUAL_LOCATION = 81;
	public static final int SELECT_DUAL_LOCATION = 74;
	public static final int SELECT_TIMEZONE = 76;

	public static final int EDIT_COLOR_ANALOG = 77;
	public static final int EDIT_COLOR_TYPO = 78;
	public static final int EDIT_DIGITAL = 79;
	
	public static final int SELECT_APP = 82;
	
	public static final String WOEID = "woeid";
	/**
	 * Aliases a FontPath constant, so changing that path also changes the default here.
	 */
	public static final String DEFAULT_TZ_FONT = FontPath.CUSTOM_TYPO_STAR_BOLD;
	
	public static final String NEED_WEATHER = "need_weather";
	
	public final static int CITIES = 58;
	
	/**
	 * The time format values are strings, not ints, so comparisons must use equals.
	 */
	public interface TimeFormat {
		public static final String _12H = "12";
		public static final String _24H = "24";
	}

	public interface DateFormat {
		public static final String MDY = "mm/dd/yy";
		public static final String DMY = "dd/mm/yy";
	}

	public interface TempUnit {
		public static final int F = 1;
		public static final int C = 2;
	}

	public interface FontPath {
		/**
		 * Several keys share one asset: ANALOG_SPORT and ANALOG_DEFAULT, DIGITAL_CLASSIC and
		 * DIGITAL_CIRCLE, and MIX_GECKO and CUSTOM_TYPO_CIRCLE each load the same typeface file.
		 * The paths are relative to the assets folder and are case-sensitive.
		 */
		public static final String MIX_BIRDS = "fonts/VAPTIMN.TTF";
		public static final String MIX_TURTLE_SNAIL = "fonts/Santana-Bold.ttf";
		public static final String MIX_GENDER = "fonts/AGaramondPro-Bold.otf";
		public static final String MIX_GECKO = "fonts/ft60.ttf";

		public static final String SIMPLE_CHRISTMAS_1 = "fonts/HARRINGT.TTF";
		public static final String SIMPLE_NEXUS_CIRCLE = "fonts/AndroidClockMono-Thin.ttf";
		public static final String SIMPLE_NEXUS_CIRCLE_BOLD = "fonts/AndroidClockMono-Bold.ttf";
		public static final String SIMPLE_NEXUS_CIRCLE_TEXT = "fonts/HelveticaCdHv.ttf";

		public static final String ANALOG_DIAMOND = "fonts/comsc.ttf";
		public static final String ANALOG_SPORT = "fonts/eurostile.TTF";
		public static final String ANALOG_DEFAULT = "fonts/eurostile.TTF";
		public static final String ANALOG_CLASSIC = "fonts/ft14.ttf";

		public static final String DIGITAL_CLASSIC = "fonts/DS-DIGI.TTF";
		public static final String DIGITAL_WOOD_BOLD = "fonts/Roboto-Bold.ttf";
		public static final String DIGITAL_CIRCLE = "fonts/DS-DIGI.TTF";
		public static final String DIGITAL_GLASS = "fonts/lcddot_tr.ttf";

		public static final String TYPO_NOTE = "fonts/tt1018m_.ttf";
		public static final String TYPO_TRAIN = "fonts/ERASDEMI.TTF";

		public static final String DUAL_CIRCLE = "fonts/VPALATIN.TTF";

		public static final String CUSTOM_TYPO_CIRCLE = "fonts/ft60.ttf";
		public static final String CUSTOM_TYPO_STAR = "fonts/BELL.TTF";
		public static final String CUSTOM_TYPO_STAR_BOLD = "fonts/BELLB.TTF";
		public static final String CUSTOM_TYPO_SQUARE = "fonts/AMBROSIA_DEMO.ttf";
		public static final String CUSTOM_TYPO_BROWN = "fonts/BebasNeue.otf";
		public static final String CUSTOM_TYPO_DASHLINE = "fonts/Lobster1.4.otf";
		public static final String CUSTOM_TYPO_STRAIGHT = "fonts/RBNo2Light_0.otf";
	}

	public interface ClockId {
		/**
		 * Ids are grouped by hundreds per family: analog 0–5, simple 100s, custom analog 200s,
		 * digital 300s, typo 400s, custom typo 500s, mix 600s and dual 700s. Declaration order
		 * does not follow numeric order; DIGITAL_GLASS is 302 but is listed last.
		 */
		public final static int ANALOG_CLASSIC = 0;
		public final static int ANALOG_DIAMOND = 1;
		public final static int ANALOG_DEFAULT = 2;
		public final static int ANALOG_SPORT = 3;
		public final static int ANALOG_VIOLET = 4;
		public final static int ANALOG_CHRISTMAS = 5;

		public final static int DIGITAL_CLASSIC = 300;
		public final static int DIGITAL_WOOD = 301;
		public final static int DIGITAL_CIRCLE = 303;
		public final static int DIGITAL_HTC = 304;
		public final static int DIGITAL_GLASS = 302;

		public final static int SIMPLE_CHRISTMAS_1 = 100;
		public final static int SIMPLE_NEXUS_NORMAL = 102;
		public final static int SIMPLE_NEXUS_CIRCLE = 101;

		public final static int TYPO_TRAIN = 400;
		public final static int TYPO_NOTE = 401;

		public final static int MIX_CIRCLE = 600;
		public final static int MIX_BIRDS = 603;
		public final static int MIX_TURTLE_SNAIL = 601;
		public final static int MIX_SIMPLE = 604;
		public final static int MIX_GENDER = 602;
		public final static int MIX_GECKO = 605;

		public final static int DUAL_CIRCLE = 700;
		public final static int DUAL_SIMPLE = 701;
		public final static int DUAL_DEFAULT = 702;
		public final static int DUAL_GENDER = 703;

		public final static int CUSTOM_ANALOG_1 = 200;
		public final static int CUSTOM_ANALOG_2 = 201;
		public final static int CUSTOM_ANALOG_3 = 202;

		public final static int CUSTOM_TYPO_RECTANGLE = 501;
		public final static int CUSTOM_TYPO_CIRCLE = 500;
		public final static int CUSTOM_TYPO_SQUARE = 502;
		public final static int CUSTOM_TYPO_STAR = 503;
		public final static int CUSTOM_TYPO_BROWN = 505;
		public final static int CUSTOM_TYPO_DASH_LINE = 506;
		public final static int CUSTOM_TYPO_STRAIGHT = 504;
	}

	/**
	 * Unlike the interfaces beside it, this is a final non-static inner class. Its String
	 * constants are still compile-time constants and can be read without any instance.
	 */
	public final class WeatherProvider {
		public static final String YAHOO = "yahoo";
		public static final String WWO = "world_weather_online";
	}

	public interface SizeFactor {
		/**
		 * Scale multipliers between 0.5 and 1, declared out of size order: SMALLEST 0.5,
		 * LIL_SMALLER 0.64, SMALLER 0.8, SMALL 0.9, NORMAL 1.
		 */
		public static final float LIL_SMALLER = 0.64f;
		public static final float SMALLEST = .5f;
		public static final float SMALLER = .8f;
		public static final float NORMAL = 1f;
		public static final float SMALL = 0.9f;
	}

	public interface ViewPos {

		/**
		 * Interface fields are implicitly public static final. The six positions run consecutively
		 * from 0 to 5 with no gaps.
		 */
		int CLOCKS = 0, EDIT_TYPO = 1, EDIT_ANALOG = 2, EDIT_DIGITAL = 3,
				LOCATION = 4, DUAL_LOCATION = 5;

	}

}

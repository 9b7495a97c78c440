/*
 * Declares the names a database uses. A DATABASE group holds a version number and a name. Each
 * other nested interface stands for one table and holds its table name, its column names and, for
 * every table except CONFIG_DATA, an ALL array of those columns. The class has no state and no
 * methods. Interface fields are implicitly public static final, so callers read them as constants,
 * and several tables reuse the same column strings.
 */
package com.mivavan.clockwiget.storage;

public class Data {
    public interface DATABASE {
        /**
         * Version number held as a compile-time int constant, so it is inlined into every class
         * that reads DATABASE.VERSION and those classes see a new value only after they are
         * recompiled.
         */
        int VERSION = 5;
        String NAME = "name";
    	
    }
    public interface WEATHER_INFO {
        String TABLE = "WEATHER_INFO";
        String WOEID = "woeid";
        String WEATHER_CODE = "weather_code";
        String TEMP = "temp";
        String LOW = "low";
        String HIGH = "high";
        String SUNRISE = "sunrise";
        String SUNSET = "sunset";
        String TIME = "time";
        String LOCATION = "location";
        /**
         * Lists all nine column constants in declaration order. TABLE is left out because it names
         * the table, not a column, so a column added above is left out of ALL unless it is also
         * added here.
         */
        String[] ALL = new String[] {
                WOEID,
                WEATHER_CODE,
                TEMP,
                LOW,
                HIGH,
                SUNRISE,
                SUNSET,
                TIME,
                LOCATION
        };
    }
    /**
     * Declares only two column names, key and data, and has no ALL array, unlike every other table
     * here.
     */
    public interface CONFIG_DATA {
        String TABLE = "config_data";
        String DATA_KEY = "key";
        String DATA_DATA = "data";
        
        /**
         * This constant and the ones after it are plain strings beside the two column names, and
         * none of them appears in any ALL array in this class.
         */
        String SCREEN_WIDTH = "screen_width";
        String SCREEN_HEIGHT = "screen_height";
        String CURRENT_COUNTRY = "current_country";
        String CURRENT_NAME = "current_name";
        String CURRENT_PLACE_SUB_ADMIN = "place_sub_admin";
        String CURRENT_PLACE_ADMIN = "place_admin";
        String CURRENT_PLACE_LATITUDE = "place_latitude";
        String CURRENT_PLACE_LONGITUDE = "place_longitude";
        String CURRENT_PLACE_WOEID = "cur_place";
        String CURRENT_TIME_OFFSET = "current_time_offset";
        String UPDATE_GMT_TIME = "update_gmt_time";
        String BATTERY_LEVEL = "battery_level";
        String TIME = "time";
        String DENSITY = "density";
        String REQUEST_GMT = "request_gmt";
        String INSTALL_DAY = "install_day";
        String UPDATE_LOCATION_TIME = "update_location_time";
    }
    public interface CUSTOM_SIMPLE_CLOCK_INFO {
    	String TABLE = "CUSTOM_SIMPLE_CLOCK_INFO";
    	/**
    	 * The strings app_widget_id, clock_id, is_small, package_name and activity_name recur
    	 * unchanged in CUSTOM_ANALOG_CLOCK_INFO, CUSTOM_TYPO_CLOCK_INFO, DIGITAL_CLOCK_INFO and
    	 * CLOCK_INFO.
    	 */
    	String APP_WIDGET_ID = "app_widget_id";
    	String CLOCK_ID = "clock_id";
    	String TIMEZONE_ID = "time_zone_id";
    	
    	String BACKGROUND_COLOR = "background_color";
    	String DATE_COLOR = "date_color";
    	String TIME_COLOR = "time_color";
    	String TZ_COLOR = "tz_color";
    	
    	String TIME_FORMAT = "time_format";
    	String DATE_FORMAT = "date_format";
    	String DATE_TYPE = "date_type";
    	
    	String IS_SMALL = "is_small";
    	String PACKAGE_NAME = "package_name";
    	String ACTIVITY_NAME = "activity_name";
    	
        /**
         * Thirteen entries, every column constant of this interface in declaration order. It
         * starts with the three identifying columns and ends with the three shared ones.
         */
        String[] ALL = new String[] {
        		APP_WIDGET_ID,
        		CLOCK_ID,
        		TIMEZONE_ID,
        		BACKGROUND_COLOR,
        		DATE_COLOR,
        		TIME_COLOR,
        		TZ_COLOR,
        		TIME_FORMAT,
        		DATE_FORMAT,
        		DATE_TYPE,
        		IS_SMALL,
        		PACKAGE_NAME,
        		ACTIVITY_NAME
        };
    }
    public interface CUSTOM_ANALOG_CLOCK_INFO {
    	String TABLE = "CUSTOM_ANALOG_CLOCK_INFO";
    	String APP_WIDGET_ID = "app_widget_id";
    	String CLOCK_ID = "clock_id";
    	String TIMEZONE_ID = "time_zone_id";
    	
    	String BACKGROUND_COLOR = "background_color";
    	String NUMBER_COLOR = "number_color";
    	String HOUR_HAND_COLOR = "hour_hand_color";
    	String MINUTE_HAND_COLOR = "minute_hand_color";
    	String DAY_BG = "day_bg";
    	String DAY_TEXT = "day_text";
    	
    	String DATE_BG = "date_bg";
    	String DATE_TEXT = "date_text";
    	String MONTH_BG = "month_bg";
    	String MONTH_TEXT = "month_text";
    	
    	String IS_SMALL = "is_small";
    	String PACKAGE_NAME = "package_name";
    	String ACTIVITY_NAME = "activity_name";
    	
        /**
         * Sixteen entries in declaration order, covering the colour columns for hands, numbers,
         * day, date and month.
         */
        String[] ALL = new String[] {
        		APP_WIDGET_ID,
        		CLOCK_ID,
        		TIMEZONE_ID,
        		BACKGROUND_COLOR,
        		NUMBER_COLOR,
        		HOUR_HAND_COLOR,
        		MINUTE_HAND_COLOR,
        		DAY_BG,
        		DAY_TEXT,
        		DATE_BG,
        		DATE_TEXT,
        		MONTH_BG,
        		MONTH_TEXT,
        		IS_SMALL,
        		PACKAGE_NAME,
        		ACTIVITY_NAME
        };
    }
    public interface CUSTOM_TYPO_CLOCK_INFO {
    	String TABLE = "CUSTOM_TYPO_CLOCK_INFO";
    	String APP_WIDGET_ID = "app_widget_id";
    	String CLOCK_ID = "clock_id";
    	/**
    	 * Rows here carry a woeid column in place of the time_zone_id column used by the simple
    	 * and analog tables.
    	 */
    	String WOEID = "woeid";
    	    	
    	String BACKGROUND_COLOR = "background_color";
    	String TIME_COLOR = "time_color";
    	String DAY_COLOR = "day_color";
    	String DATE_COLOR = "date_color";
    	String BATTERY_COLOR = "battery_color";
    	String TEMP_COLOR = "temp_color";
    	String TIMEZONE_COLOR = "timezone_color";
    	String LOW_HIGH_COLOR = "low_high_color";
    	String ICON_COLOR = "icon_color";
    	String NOTE_COLOR = "note_color";
    	String MONTH_COLOR = "month_color";
        
    	String IS_SMALL = "is_small";
    	String PACKAGE_NAME = "package_name";
    	String ACTIVITY_NAME = "activity_name";
    	
        /**
         * Seventeen entries, every column constant of this interface, in the order they are
         * declared above.
         */
        String[] ALL = new String[] {
        		APP_WIDGET_ID,
        		CLOCK_ID,
        		WOEID,
        		BACKGROUND_COLOR,
        		TIME_COLOR,
        		DAY_COLOR,
        		DATE_COLOR,
        		BATTERY_COLOR,
        		TEMP_COLOR,
        		TIMEZONE_COLOR,
        		LOW_HIGH_COLOR,
        		ICON_COLOR,
        		NOTE_COLOR,
        		MONTH_COLOR,
        		IS_SMALL,
        		PACKAGE_NAME,
        		ACTIVITY_NAME
        };
    }
    public interface DIGITAL_CLOCK_INFO {
    	String TABLE = "DIGITAL_CLOCK_INFO";
    	String APP_WIDGET_ID = "app_widget_id";
    	String CLOCK_ID = "clock_id";
    	/**
    	 * The value is upper-case WOEID, while WEATHER_INFO, CUSTOM_TYPO_CLOCK_INFO and PLACE use
    	 * lower-case woeid for their columns of the same name.
    	 */
    	String WOEID = "WOEID";
    	
    	String TIME_FORMAT = "time_format";
    	String DATE_FORMAT = "date_format";
    	String DATE_TYPE = "date_type";
    	
    	String IS_SMALL = "is_small";
    	String PACKAGE_NAME = "package_name";
    	String ACTIVITY_NAME = "activity_name";
    	
        String[] ALL = new String[] {
        		APP_WIDGET_ID,
        		CLOCK_ID,
        		WOEID,
        		TIME_FORMAT,
        		DATE_FORMAT,
        		DATE_TYPE,
        		IS_SMALL,
        		PACKAGE_NAME,
        		ACTIVITY_NAME
        };
    }
    
    public interface CLOCK_INFO {
		String TABLE = "CLOCK_INFO";
		String APP_WIDGET_ID = "app_widget_id";
		String CLOCK_ID = "clock_id";
		/**
		 * Holds two location columns, woeid_1 and woeid_2, where each of the other clock tables
		 * holds at most one.
		 */
		String WOEID_1 = "woeid_1";
		String WOEID_2 = "woeid_2";
		
		String IS_SMALL = "is_small";
		String PACKAGE_NAME = "package_name";
		String ACTIVITY_NAME = "activity_name";
		
        String[] ALL = new String[] {
        		APP_WIDGET_ID,
        		CLOCK_ID,
        		WOEID_1,
        		WOEID_2,
        		IS_SMALL,
        		PACKAGE_NAME,
        		ACTIVITY_NAME
        };
	}
    public interface PLACE {
		String TABLE = "PLACE";
		String WOEID = "woeid";
		String NAME = "name";
		String OFFSET = "offset";
		String COUNTRY = "country";
		String ADMIN1_NAME = "admin1_name";
		String ADMIN1_TYPE = "admin1_type";
		String ADMIN2_NAME = "admin2_name";
		String ADMIN2_TYPE = "admin2_type";
		String ADMIN3_NAME = "admin3_name";
		String ADMIN3_TYPE = "admin3_type";
		String LATITUDE = "latitude";
		String LONGITUDE = "longitude";
		
        /**
         * The order differs from the declarations: COUNTRY comes before OFFSET here, so code
         * reading columns by position in ALL finds country at index 2 and offset at index 3.
         */
        String[] ALL = new String[] {
        		WOEID,
        		NAME,
        		COUNTRY,
        		OFFSET,
        		ADMIN1_NAME,
        		ADMIN1_TYPE,
        		ADMIN2_NAME,
        		ADMIN2_TYPE,
        		ADMIN3_NAME,
        		ADMIN3_TYPE,
        		LATITUDE,
        		LONGITUDE
        };
	}
}

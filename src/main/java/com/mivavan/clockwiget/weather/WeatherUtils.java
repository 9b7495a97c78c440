/*
 * The code has two halves that work together. The network half opens a provider URL as an XML pull
 * parser and fills a WeatherInfo or a list of Places. The display half turns a condition code into
 * an icon or text resource through getKind. getYahooCode translates World Weather Online codes
 * into Yahoo's, so both providers end in the same code space and share the same icons. openStream
 * blocks, so the network methods belong on a background thread such as WorkerService's.
 */
package com.mivavan.clockwiget.weather;

import android.content.Context;
import android.util.Xml;

import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.model.Place;
import com.mivavan.clockwiget.utils.Shared;

import org.xmlpull.v1.XmlPullParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Weather codes follow Yahoo's condition codes (0 to 47, 3200 for not available); they are
 * grouped into a few kinds, each with an icon and a short text.
 */
public class WeatherUtils {
	public static final int NOT_AVAILABLE = 3200;

	/**
	 * Each kind is an index into ICONS, ICONS_NO_EDIT and TEXTS, so all three arrays must list
	 * their entries in this order, from 0 to 8.
	 */
	private static final int NONE = 0, STORM = 1, SNOW = 2, RAIN = 3, FOG = 4, CLOUDY = 5, CLEAR_NIGHT = 6,
			SUNNY = 7, PARTLY_CLOUD = 8;

	private static final int[] ICONS = { R.drawable.ic_weather_none, R.drawable.ic_weather_storm,
			R.drawable.ic_weather_snow, R.drawable.ic_weather_rain, R.drawable.ic_weather_fog,
			R.drawable.ic_weather_cloudy, R.drawable.ic_weather_clear_night, R.drawable.ic_weather_sunny,
			R.drawable.ic_weather_partly_cloud };

	private static final int[] ICONS_NO_EDIT = { R.drawable.ic_weather_none_no_edit,
			R.drawable.ic_weather_storm_no_edit, R.drawable.ic_weather_snow_no_edit,
			R.drawable.ic_weather_rain_no_edit, R.drawable.ic_weather_fog_no_edit,
			R.drawable.ic_weather_cloudy_no_edit, R.drawable.ic_weather_clear_night_no_edit,
			R.drawable.ic_weather_sunny_no_edit, R.drawable.ic_weather_partly_cloud_no_edit };

	private static final int[] TEXTS = { R.string.weather_no_data, R.string.weather_storm, R.string.weather_snow,
			R.string.weather_rain, R.string.weather_fog, R.string.weather_cloudy, R.string.weather_clear_night,
			R.string.weather_sunny, R.string.weather_partly_cloud };

	/**
	 * Any code not listed, NOT_AVAILABLE included, falls to NONE, so the lookups below always stay
	 * inside the nine-entry arrays.
	 */
	private static int getKind(int code) {
		switch (code) {
		case 0: case 1: case 2: case 3: case 4: case 37: case 38: case 39: case 45: case 47:
			return STORM;
		case 5: case 6: case 7: case 8: case 10: case 13: case 14: case 15: case 16: case 17: case 18:
		case 41: case 42: case 43: case 46:
			return SNOW;
		case 9: case 11: case 12: case 35: case 40:
			return RAIN;
		case 19: case 20: case 21: case 22:
			return FOG;
		case 23: case 24: case 25: case 26: case 27: case 28:
			return CLOUDY;
		case 29: case 30: case 44:
			return PARTLY_CLOUD;
		case 31: case 33:
			return CLEAR_NIGHT;
		case 32: case 34: case 36:
			return SUNNY;
		default:
			return NONE;
		}
	}

	public static int getWeatherIconId(int code) {
		return ICONS[getKind(code)];
	}

	public static int getWeatherIconNoEditId(int code) {
		return ICONS_NO_EDIT[getKind(code)];
	}

	public static int getWeatherTextId(int code) {
		return TEXTS[getKind(code)];
	}

	public static int celsiusToFahrenheit(int celsius) {
		// Uses float arithmetic and then rounds. For example, 21 °C gives 69.8, which rounds to
		// 70; -40 stays -40.
		return Math.round(celsius * 9f / 5f + 32);
	}

	private static final String PLACES_URL = "http://where.yahooapis.com/v1/places.q('%s');count=0?appid=YOUR_APP_ID";
	private static final String YAHOO_WEATHER_URL = "http://weather.yahooapis.com/forecastrss?w=%s&u=c";
	private static final String WWO_WEATHER_URL = "http://api.worldweatheronline.com/free/v1/weather.ashx?q=%s,%s&format=xml&num_of_days=1&key=YOUR_KEY";
	private static final String TIME_OFFSET_URL = "http://www.earthtools.org/timezone/%s/%s";

	private static XmlPullParser open(String url) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// With namespace processing off, getName returns prefixed names, which is why the Yahoo
		// parser compares "yweather:condition" literally.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		// Spaces become %20 so that a two-word name still forms a valid URL. A null encoding lets
		// the parser detect the encoding from the stream.
		parser.setInput(new URL(url.replace(" ", "%20")).openStream(), null);
		return parser;
	}

	/**
	 * Town places (type 7) matching the name, with their admin parts and centroid; no time offset
	 * is looked up. Empty when the search fails.
	 */
	public static ArrayList<Place> getCityListWithoutTimeOffset(Context context, String name) {
		ArrayList<Place> result = new ArrayList<Place>();
		try {
			XmlPullParser parser = open(String.format(PLACES_URL, name));
			Place place = null;
			String type = null;
			float latitude = 0;
			// Walks every event. A place is added only at its closing tag, and only if the last
			// placeTypeName code read was "7".
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.END_TAG && "place".equals(parser.getName())) {
					if ("7".equals(type)) {
						result.add(place);
					}
				} else if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("place".equals(tag)) {
						place = new Place();
					} else if ("placeTypeName".equals(tag)) {
						type = parser.getAttributeValue(null, "code");
					} else if (place != null && tag.matches("admin[123]")) {
						String adminType = parser.getAttributeValue(null, "type");
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the loop's next() moves past that tag.
						String adminName = parser.nextText();
						if (tag.equals("admin1")) {
							place.setAdmin1(adminType, adminName);
						} else if (tag.equals("admin2")) {
							place.setAdmin2(adminType, adminName);
						} else {
							place.setAdmin3(adminType, adminName);
						}
					} else if (place != null && "woeid".equals(tag)) {
						place.setWOEID(parser.nextText());
					} else if (place != null && "name".equals(tag)) {
						place.setName(parser.nextText());
					} else if (place != null && "country".equals(tag)) {
						place.setCountry(parser.nextText());
					} else if (place != null && "latitude".equals(tag)) {
						// Latitude is held until longitude arrives, because setCentroid needs
						// both; this relies on latitude coming first within each place.
						latitude = Float.parseFloat(parser.nextText());
					} else if (place != null && "longitude".equals(tag)) {
						place.setCentroid(Float.parseFloat(parser.nextText()), latitude);
					}
				}
			}
		} catch (Exception e) {
			// On any failure, the places already added are still returned.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The offset from GMT in hours at the coordinates; throws when it cannot be had.
	 */
	public static float getTimeOffset(float latitude, float longitude) throws Exception {
		XmlPullParser parser = open(String.format(Locale.US, TIME_OFFSET_URL, latitude, longitude));
		// Skips events until the first offset start tag; the loop does all its work in its
		// condition.
		while (parser.next() != XmlPullParser.START_TAG || !"offset".equals(parser.getName())) {
		}
		return Float.parseFloat(parser.nextText());
	}

	/**
	 * The place's weather from the provider (Shared.WeatherProvider): yahoo by WOEID,
	 * world_weather_online by coordinates. Temperatures in Celsius; null when it cannot be had.
	 */
	public static WeatherInfo getWeather(Place place, String provider) {
		try {
			// Any other provider value, null included, uses Yahoo. In the WWO branch, a place
			// without a centroid throws NullPointerException, which the catch turns into null.
			if (Shared.WeatherProvider.WWO.equals(provider)) {
				return getWWOWeather(open(String.format(Locale.US, WWO_WEATHER_URL, place.getCentroid().y,
						place.getCentroid().x)));
			}
			return getYahooWeather(open(String.format(YAHOO_WEATHER_URL, place.getWOEID())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static WeatherInfo getYahooWeather(XmlPullParser parser) throws Exception {
		WeatherInfo info = null;
		boolean haveForecast = false;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("yweather:condition".equals(tag)) {
				// A WeatherInfo is made at the first of the three tags, so a feed with none of
				// them returns null.
				info = info == null ? new WeatherInfo() : info;
				info.setCode(Integer.parseInt(parser.getAttributeValue(null, "code")));
				info.setTemp(Integer.parseInt(parser.getAttributeValue(null, "temp")));
			} else if ("yweather:forecast".equals(tag) && !haveForecast) {
				info = info == null ? new WeatherInfo() : info;
				info.setLowTemp(Integer.parseInt(parser.getAttributeValue(null, "low")));
				info.setHighTemp(Integer.parseInt(parser.getAttributeValue(null, "high")));
				haveForecast = true;
			} else if ("yweather:astronomy".equals(tag)) {
				info = info == null ? new WeatherInfo() : info;
				info.setSunrise(toMinutes(parser.getAttributeValue(null, "sunrise")));
				info.setSunset(toMinutes(parser.getAttributeValue(null, "sunset")));
			}
		}
		if (info != null) {
			info.setUpdateTime(System.currentTimeMillis());
			// refine assumes a paired code, so it runs only for codes 27 to 34; other codes are
			// kept as given.
			if (info.getCode() >= 27 && info.getCode() <= 34) {
				info.refine();
			}
		}
		return info;
	}

	/**
	 * "6:45 am" (or "06:45 AM") as minutes after midnight.
	 */
	private static int toMinutes(String time) {
		// Splits on a colon or a space. "6:45 pm" gives 6, 45 and pm, so the hour is 6 % 12 + 12 =
		// 18 and the result is 1125 minutes. "12:30 am" gives 0 * 60 + 30 = 30, and "12:15 pm"
		// gives 735.
		String[] parts = time.trim().split("[: ]");
		int hour = Integer.parseInt(parts[0]) % 12 + (parts[2].equalsIgnoreCase("pm") ? 12 : 0);
		return hour * 60 + Integer.parseInt(parts[1]);
	}

	private static WeatherInfo getWWOWeather(XmlPullParser parser) throws Exception {
		WeatherInfo info = new WeatherInfo();
		boolean found = false;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("temp_C".equals(tag)) {
				info.setTemp(Integer.parseInt(parser.nextText()));
				// Only temp_C sets found, so a response without it returns null whatever else was
				// read.
				found = true;
			} else if ("weatherCode".equals(tag)) {
				// The code is translated at once, so the stored code is Yahoo's; no day and night
				// refine is applied on this path.
				info.setCode(getYahooCode(Integer.parseInt(parser.nextText())));
			} else if ("tempMinC".equals(tag)) {
				info.setLowTemp(Integer.parseInt(parser.nextText()));
			} else if ("tempMaxC".equals(tag)) {
				info.setHighTemp(Integer.parseInt(parser.nextText()));
			} else if ("sunrise".equals(tag)) {
				info.setSunrise(toMinutes(parser.nextText()));
			} else if ("sunset".equals(tag)) {
				info.setSunset(toMinutes(parser.nextText()));
			}
		}
		info.setUpdateTime(System.currentTimeMillis());
		return found ? info : null;
	}

	/**
	 * World Weather Online's condition codes in Yahoo's terms.
	 */
	private static int getYahooCode(int wwoCode) {
		// Each listed code maps to one Yahoo code; for example, 113 maps to 32, which getKind puts
		// in SUNNY. Unlisted codes give NOT_AVAILABLE, which shows as NONE.
		switch (wwoCode) {
		case 113:
			return 32;
		case 116:
			return 30;
		case 119: case 122:
			return 26;
		case 143: case 248: case 260:
			return 20;
		case 200: case 386: case 389: case 392: case 395:
			return 4;
		case 179: case 227: case 230: case 323: case 326: case 329: case 332: case 335: case 338: case 368:
		case 371:
			return 16;
		case 182: case 185: case 281: case 284: case 311: case 314: case 317: case 320: case 350: case 362:
		case 365: case 374: case 377:
			return 18;
		case 176: case 263: case 266: case 293: case 296: case 299: case 302: case 305: case 308: case 353:
		case 356: case 359:
			return 12;
		default:
			return NOT_AVAILABLE;
		}
	}
}

/*
 * Unlike the real services, weather by coordinates and the time offset here come from the nearest
 * listed place, however far away it is. Requests to any other host get a 404 instead of being
 * passed on as a proxy would.
 */
package com.mivavan.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the web services the app calls at fixed addresses, which are unreachable here:
 * Yahoo's place search and weather feed, World Weather Online's weather by coordinates and the
 * time-offset service. It listens on loopback as an HTTP proxy: runs and tests point the JVM at it
 * with http.proxyHost and http.proxyPort (see start), and the app keeps its URLs. Each answer is
 * computed from the request and the places in stubs/weather.csv.
 */
public class WebStub {
	private final HttpServer mServer;
	private final ArrayList<String[]> mPlaces = new ArrayList<String[]>();

	private WebStub(File data) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				mPlaces.add(line.split(";"));
			}
		}
		in.close();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			try {
				answer(exchange);
			} catch (Exception e) {
				reply(exchange, 500, e.toString());
			}
		});
		mServer.start();
	}

	/** Starts the stub and sends this JVM's plain HTTP through it. */
	public static WebStub start() throws Exception {
		WebStub stub = new WebStub(new File(System.getProperty("stubs.dir", "stubs"), "weather.csv"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + stub.mServer.getAddress().getPort());
		return stub;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		mServer.stop(0);
	}

	private void answer(HttpExchange exchange) throws Exception {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		String path = URLDecoder.decode(uri.getRawPath(), "UTF-8");
		String query = uri.getRawQuery() == null ? "" : URLDecoder.decode(uri.getRawQuery(), "UTF-8");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if ("where.yahooapis.com".equals(host)) {
			// /v1/places.q('name') or /v1/places('*name*'): places whose name holds the text
			String name = path.substring(path.indexOf("('") + 2, path.indexOf("')")).replace("*", "").toLowerCase(Locale.US);
			xml.append("<places>");
			for (String[] p : mPlaces) {
				if (p[2].toLowerCase(Locale.US).contains(name)) {
					xml.append("<place><woeid>").append(p[0]).append("</woeid><placeTypeName code=\"").append(p[1])
							.append("\">Town</placeTypeName><name>").append(p[2]).append("</name><country>").append(p[3])
							.append("</country><admin1 type=\"State\">").append(p[4]).append("</admin1><admin2 type=\"County\">").append(p[5]).append("</admin2><centroid><latitude>")
							.append(p[6]).append("</latitude><longitude>").append(p[7]).append("</longitude></centroid></place>");
				}
			}
			xml.append("</places>");
		} else if ("weather.yahooapis.com".equals(host)) {
			String[] p = find(param(query, "w"));
			if (p == null) {
				reply(exchange, 404, "unknown place");
				return;
			}
			boolean fahrenheit = "f".equals(param(query, "u"));
			xml.append("<rss xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"><channel>")
					.append("<yweather:astronomy sunrise=\"").append(p[14]).append("\" sunset=\"").append(p[15]).append("\"/>")
					.append("<item><yweather:condition code=\"").append(p[9]).append("\" temp=\"").append(temp(p[11], fahrenheit))
					.append("\"/><yweather:forecast code=\"").append(p[9]).append("\" low=\"").append(temp(p[12], fahrenheit))
					.append("\" high=\"").append(temp(p[13], fahrenheit)).append("\"/></item></channel></rss>");
		} else if ("api.worldweatheronline.com".equals(host)) {
			String[] latLon = param(query, "q").split(",");
			String[] p = nearest(Float.parseFloat(latLon[0]), Float.parseFloat(latLon[1]));
			xml.append("<data><current_condition><temp_C>").append(p[11]).append("</temp_C><weatherCode>").append(p[10])
					.append("</weatherCode></current_condition><weather><tempMaxC>").append(p[13]).append("</tempMaxC><tempMinC>")
					.append(p[12]).append("</tempMinC><astronomy><sunrise>").append(p[14]).append("</sunrise><sunset>")
					.append(p[15]).append("</sunset></astronomy></weather></data>");
		} else if ("www.earthtools.org".equals(host)) {
			// /timezone/latitude/longitude
			String[] parts = path.split("/");
			String[] p = nearest(Float.parseFloat(parts[2]), Float.parseFloat(parts[3]));
			xml.append("<timezone><offset>").append(p[8]).append("</offset></timezone>");
		} else {
			reply(exchange, 404, "no such service");
			return;
		}
		reply(exchange, 200, xml.toString());
	}

	private static String param(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return "";
	}

	private static int temp(String celsius, boolean fahrenheit) {
		int c = Integer.parseInt(celsius);
		return fahrenheit ? Math.round(c * 9f / 5f + 32) : c;
	}

	private String[] find(String woeid) {
		for (String[] p : mPlaces) {
			if (p[0].equals(woeid)) {
				return p;
			}
		}
		return null;
	}

	private String[] nearest(float latitude, float longitude) {
		String[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (String[] p : mPlaces) {
			double distance = Math.hypot(Float.parseFloat(p[6]) - latitude, Float.parseFloat(p[7]) - longitude);
			if (distance < bestDistance) {
				best = p;
				bestDistance = distance;
			}
		}
		return best;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}

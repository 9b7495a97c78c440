/*
 * Drives LocationService under Robolectric with a shadowed Geocoder and a faked network location
 * fix, then checks the place it leaves in AppCache and what a clock with no place shows. setUp
 * gives every test a location fix at 51.51, -0.13 and a London address, and tests change them
 * before running the service. The static start methods only hand an intent to the platform, which
 * Robolectric records. Each run therefore fetches that intent and pushes it through create and
 * startCommand on the test thread.
 */
package com.mivavan.clockwiget.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.Singletons;
import com.mivavan.clockwiget.storage.AppCache;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.utils.Util;
import com.mivavan.stubs.WebStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationServiceTest.DeviceGeocoder.class)
public class LocationServiceTest {

	/** The device's geocoder: every Geocoder made answers with this address. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static and read by every Geocoder, so setUp builds a fresh one per test. Tests edit its
		 * fields in place, so fields they skip, such as the sub-admin area, keep their London
		 * values.
		 */
		static Address sAddress;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Ignores the coordinates and maxResults and always answers with exactly one address.
			return Collections.singletonList(sAddress);
		}
	}

	private Context mContext;

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
		mContext = RuntimeEnvironment.getApplication();
		// Enabled for every test; only the GPS test switches it off.
		shadowOf((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		setFix(51.51, -0.13);
		DeviceGeocoder.sAddress = new Address(Locale.US);
		DeviceGeocoder.sAddress.setLocality("London");
		DeviceGeocoder.sAddress.setAdminArea("England");
		DeviceGeocoder.sAddress.setSubAdminArea("Greater London");
		DeviceGeocoder.sAddress.setCountryName("United Kingdom");
	}

	/** The network provider's last fix, taken now. */
	private void setFix(double latitude, double longitude) {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	private static ServiceController<LocationService> run(Intent intent) {
		// startCommand(0, 1) passes no flags and start id 1. The controller is returned so tests
		// can reach the service instance or destroy it.
		return Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
	}

	private ServiceController<LocationService> detectLocation() {
		LocationService.detectLocation(mContext);
		return run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	private LocationManager locationManager() {
		return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void fixAndAddressBecomeTheCurrentPlaceThatAClockWithoutPlaceShows() {
		detectLocation();
		// 44418 is the WOEID AppCache gives London, as in ClockStorageTest. Passing a null place
		// to getClockContent makes it show the current place.
		assertEquals("44418", AppCache.getInstance(mContext).getCurPlace().getWOEID());
		assertEquals("London", Util.getClockContent(mContext, null, false).location);
	}

	@Test
	public void repeatDetectionFindsThePlaceNowAndAgainWhenItsAlarmFires() {
		LocationService.startDetectLocation(mContext);
		run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals("London", AppCache.getInstance(mContext).getCurPlace().getName());
		AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull(next);

		// Only the location fix and the address change. The repeat runs from the alarm's saved
		// intent, not a fresh start, so a Tokyo result shows that the scheduled run detects again.
		setFix(35.68, 139.69);
		DeviceGeocoder.sAddress.setLocality("Tokyo");
		DeviceGeocoder.sAddress.setAdminArea("Tokyo");
		DeviceGeocoder.sAddress.setCountryName("Japan");
		run(shadowOf(next.operation).getSavedIntent());
		assertEquals("Tokyo", AppCache.getInstance(mContext).getCurPlace().getName());
	}

	@Test
	public void aPlaceNoSearchKnowsIsKeptByNameAndCountry() throws Exception {
		// Started only here, so this test's place search goes through the stub's listed places. It
		// is stopped before the assertions, which read only the cache.
		WebStub stub = WebStub.start();
		DeviceGeocoder.sAddress.setLocality("Brighton");
		detectLocation();
		stub.stop();
		// neither Brighton nor England is found, so the place keeps the admin area's name
		assertEquals("England", AppCache.getInstance(mContext).getCurPlace().getName());
		assertEquals("England", Util.getClockContent(mContext, null, false).location);
	}

	@Test
	public void otherProvidersTakeThePlaceFromTheAddressAndFix() {
		// commit rather than apply, so the provider choice is written before the service reads it.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString(mContext.getString(R.string.PREF_KEY_WEATHER_PROVIDER), Shared.WeatherProvider.WWO).commit();
		ServiceController<LocationService> service = detectLocation();
		// found, so the service neither listens on nor goes on
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
		assertEquals("London", AppCache.getInstance(mContext).getCurPlace().getName());
		// The centroid string is latitude;longitude, taken straight from the location fix set in
		// setUp.
		assertEquals("51.51;-0.13", AppCache.getInstance(mContext).getCurPlace().getCentroidString());
		assertEquals("London", Util.getClockContent(mContext, null, false).location);
	}

	@Test
	public void withoutAFixTheServiceListensToGpsWhenTheNetworkProviderIsOffUntilItEnds() {
		// Removing the network location fix and provider leaves GPS as the only enabled source, so
		// the service has nothing to use and must listen.
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ServiceController<LocationService> service = detectLocation();
		assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		// Destroying the service must unregister its listener; this check covers all providers.
		service.destroy();
		assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
	}
}

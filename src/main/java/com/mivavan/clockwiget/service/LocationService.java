/*
 * Finds the device's current place and stores it in AppCache, either once or on a repeating
 * schedule. detectCurrentLocation first tries the better of the cached network and GPS fixes, then
 * falls back to live updates through a LocationListener. Each fix goes to getLocationAddress,
 * which reverse-geocodes it and builds a Place, either by matching Yahoo place lists or directly
 * from the address fields. The shared done flag records whether a place was stored, which decides
 * whether the service stops itself and which restart mode onStartCommand returns. Handler
 * callbacks limit how long live updates run, and onDestroy removes the listener and any pending
 * callbacks.
 */
package com.mivavan.clockwiget.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.mivavan.clockwiget.model.Place;
import com.mivavan.clockwiget.storage.AppCache;
import com.mivavan.clockwiget.storage.DataHelper;
import com.mivavan.clockwiget.storage.PreferenceCache;
import com.mivavan.clockwiget.utils.L;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.utils.Util;
import com.mivavan.clockwiget.weather.WeatherUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationService extends Service {

    private static final String ACTION_START_DETECT_LOCATION =
            "com.mivavan.clockwidget.ACTION_START_DETECT_LOCATION";
    private static final String ACTION_DETECT_LOCATION =
            "com.mivavan.clockwidget.ACTION_DETECT_LOCATION";
    private static final String ACTION_STOP_DETECT_LOCATION =
            "com.mivavan.clockwidget.ACTION_STOP_DETECT_LOCATION";

    /**
     * getBetterLocation treats two fixes that are more than this far apart in time as decided by
     * time alone.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    public static void startDetectLocation(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        intent.setAction(ACTION_START_DETECT_LOCATION);
        context.startService(intent);
    }

    public static void detectLocation(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        intent.setAction(ACTION_DETECT_LOCATION);
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        intent.setAction(ACTION_STOP_DETECT_LOCATION);
        context.startService(intent);
    }

    /**
     * done becomes true once a place has been stored. onStartCommand then returns
     * START_NOT_STICKY; otherwise it returns START_STICKY so the system may restart the service.
     */
    private boolean done = false;
    /**
     * This flag is false only between posting the 10 second timeout in getLocationAddress and that
     * method's next return. The timeout runnable stops the service if it still finds the flag
     * false.
     */
    private boolean doneGetLocationAddress = true;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a START_STICKY service, so a restart
        // runs a one-time detection.
        if (intent == null) {
            detectCurrentLocation(true);
            if (done) {
                return START_NOT_STICKY;
            }
            return START_STICKY;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            // An intent with an empty action stops the service at once.
            stopSelf();
            return START_NOT_STICKY;
        }


        // This action detects now and schedules the next detection.
        if (ACTION_START_DETECT_LOCATION.equals(action)) {
            detectCurrentLocation(false);
        } else if (ACTION_STOP_DETECT_LOCATION.equals(action)) {
            // Cancels the alarm that scheduled mode set to repeat detection. The live listener and
            // pending callbacks are removed in onDestroy once stopSelf takes effect.
            AlarmManager alarmManager =
                    (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(getPendingIntent());
            stopSelf();
        } else if (ACTION_DETECT_LOCATION.equals(action)) {
            detectCurrentLocation(true);
            if (done) {
                return START_NOT_STICKY;
            }
            return START_STICKY;
        }


        // The start action returns START_NOT_STICKY even while detection is still running. The
        // service stays alive until one of the stopSelf calls runs.
        return START_NOT_STICKY;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removes the listener last stored in mLocationListener and every posted runnable, so no
        // GPS fallback or timeout callback runs after the service is gone.
        if (mLocationListener != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(mLocationListener);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @SuppressLint("DefaultLocale")
    protected boolean getLocationAddress(final Location newLocation, boolean once) {
        if (newLocation == null) {
            return false;
        }

        // Geocoding with Locale.US asks for English names. Any geocoder exception is printed and
        // leaves addresses null, which ends in a false return.
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.US);
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(newLocation.getLatitude(),
                    newLocation.getLongitude(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        doneGetLocationAddress = false;
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // The runnable checks the flag 10 seconds later. Every return below sets the flag back to
        // true first, and the no-match path reaches the final assignment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!doneGetLocationAddress) {
                    stopSelf();
                }
            }
        }, 1000 * 10);
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            String adminArea = address.getAdminArea();
            String district = address.getSubAdminArea();
            String country = address.getCountryName();
            String locality = address.getLocality();


            // With Yahoo as the weather provider, it first looks for a cached place with the same
            // country and name, then searches by name.
            if (PreferenceCache.getInstance(getApplicationContext()).getWeatherProvider()
                    .equals(Shared.WeatherProvider.YAHOO)) {

                AppCache ac = AppCache.getInstance(getApplicationContext());
                ArrayList<Place> pList = ac.getPlaceList();
                String lowerCountry = country.toLowerCase();

                String key;
                if (!TextUtils.isEmpty(locality)) {
                    // The key is the locality, or the admin area when there is no locality, in
                    // lower case with "city" removed and trimmed. For example, "Quezon City"
                    // becomes "quezon". A cached match is stored without any search.
                    key = locality.toLowerCase().replace("city", "").trim();
                } else {
                    key = adminArea.toLowerCase().replace("city", "").trim();
                }

                for (Place p : pList) {
                    if (p != null) {
                        String pn = p.getName().toLowerCase();
                        String pc = p.getCountry().toLowerCase();
                        if (pc.equals(lowerCountry) && pn.equals(key)) {
                            ac.setCurPlace(p);
                            doneGetLocationAddress = true;
                            return true;
                        }
                    }
                }

                // curPlace holds the geocoded country and the last name searched for. It is used
                // only when the search finds nothing, or as the broadcast payload.
                Place curPlace = new Place();
                curPlace.setCountry(country);

                ArrayList<Place> tmp = new ArrayList<>();
                if (!TextUtils.isEmpty(locality)) {
                    curPlace.setName(locality);
                    tmp = WeatherUtils.getCityListWithoutTimeOffset(getApplicationContext(), locality);
                }

                // Results are always matched against the admin area name
                if (tmp.isEmpty() && !TextUtils.isEmpty(adminArea)) {
                    curPlace.setName(adminArea);
                    tmp = WeatherUtils.getCityListWithoutTimeOffset(getApplicationContext(), adminArea);
                }

                // Accepts the first candidate whose country equals the geocoded country exactly
                // and whose name equals the admin area. That candidate gets the offset
                // Util.getTimeOffset returns for now before it is stored.
                if (!tmp.isEmpty()) {
                    L.e(tmp.toString());
                    for (Place p : tmp) {
                        if (country.equals(p.getCountry())
                                && p.getName().equals(adminArea)) {
                            p.setTimeOffset(Util.getTimeOffset(System.currentTimeMillis(), ""));
                            ac.setCurPlace(p);
                            L.e("current place from yahoo: %s", p);
                            doneGetLocationAddress = true;
                            return true;
                        }
                    }
                    // Candidates exist but none matched, so nothing is stored and the method falls
                    // through to return false. In one-time mode curPlace is broadcast first.
                    if (once) notifyPlaceAvailable(curPlace);
                } else {
                    // The search found nothing, so the geocoded name and country alone become the
                    // current place.
                    curPlace.setTimeOffset(Util.getTimeOffset(System.currentTimeMillis(), ""));
                    ac.setCurPlace(curPlace);
                    L.e("current place with name and country: %s", curPlace);
                    doneGetLocationAddress = true;
                    return true;
                }
            } else {
                // For other providers, a Place is built straight from the address fields and the
                // fix coordinates. setCentroid takes longitude before latitude.
                Place curPlace = new Place();
                curPlace.setName(locality);
                curPlace.setCountry(country);
                curPlace.setAdmin1("", adminArea);
                curPlace.setAdmin2("", district);
                curPlace.setTimeOffset(Util.getTimeOffset(System.currentTimeMillis(), ""));
                curPlace.setCentroid((float) newLocation.getLongitude(), (float) newLocation.getLatitude());
                AppCache.getInstance(getApplicationContext()).setCurPlace(curPlace);
                if (once) notifyPlaceAvailable(curPlace);
                doneGetLocationAddress = true;
                return true;
            }
        }

        doneGetLocationAddress = true;
        return false;
    }

    /**
     * Sends an implicit broadcast with action Shared.ACTION_RESET and the Place under
     * Shared.LOCATION. Any receiver registered for that action can pick it up.
     */
    private void notifyPlaceAvailable(Place result) {
        Intent intent = new Intent();
        intent.setAction(Shared.ACTION_RESET);
        intent.putExtra(Shared.LOCATION, result);
        sendBroadcast(intent);
    }

    /**
     * Uses the start action so that each alarm-driven run schedules the next one. Request code 0
     * with FLAG_UPDATE_CURRENT keeps the PendingIntent equal across calls, so the stop action
     * cancels the same alarm.
     */
    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(getApplicationContext(), LocationService.class);
        intent.setAction(ACTION_START_DETECT_LOCATION);

        return PendingIntent.getService(getApplicationContext(),
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * once=true detects one time. once=false detects and schedules the next run.
     */
    private void detectCurrentLocation(final boolean once) {

        // Only scheduled mode sets the alarm, and only when auto update is on. The delay is
        // getLocationUpdateTime in minutes, so 30 gives 1,800,000 ms. An RTC alarm does not wake
        // the device.
        if (!once) {
            if (PreferenceCache.getInstance(getApplicationContext()).isAutoUpdateLocation()) {
                AlarmManager alarmManager =
                        (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC,
                        System.currentTimeMillis() + 1000 * 60 * PreferenceCache.getInstance(getApplicationContext())
                                .getLocationUpdateTime(),
                        getPendingIntent());
            }
        }

        // Records an update time for every attempt, before any fix is known.
        DataHelper.getInstance(getApplicationContext()).insertUpdateLocationTime();
        final LocationListener locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                // A fix that yields a stored place removes this listener and stops the service. An
                // unresolved fix from the network provider also adds GPS updates to the same
                // listener.
                done = getLocationAddress(location, once);
                LocationManager locationManager =
                        (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (done) {
                    locationManager.removeUpdates(this);
                    stopSelf();
                } else if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
                    requestUpdatesFromProvider(locationManager, this,
                            LocationManager.GPS_PROVIDER);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };

        // Stored so that onDestroy can unregister this listener even if the service stops before a
        // fix resolves.
        mLocationListener = locationListener;
        final LocationManager locationManager =
                (LocationManager) getSystemService(LOCATION_SERVICE);
        locationManager.removeUpdates(locationListener);
        // Each provider's cached fix is read only if that provider is enabled, so either fix may
        // be null.
        Location netLocation = getLastKnownLocationFromProvider(locationManager, LocationManager.NETWORK_PROVIDER);
        Location gpsLocation = getLastKnownLocationFromProvider(locationManager, LocationManager.GPS_PROVIDER);

        // c < 0 means the GPS fix is preferred, which includes the case where the network fix is
        // null. For example, with both present and GPS five minutes newer, c is -1 and GPS is
        // tried first.
        int c = getBetterLocation(gpsLocation, netLocation);

        Location lastKnown = c < 0 ? gpsLocation : netLocation;
        if (lastKnown != null) {
            long diff = System.currentTimeMillis() - lastKnown.getTime();
            // The preferred cached fix is used only if it is under two hours old (7,200,000 ms).
            if (diff < 1000 * 60 * 60 * 2) {
                done = getLocationAddress(lastKnown, once);
            }
        }

        if (!done) {
            // If still unresolved, the other cached fix is tried whatever its age. A null fix
            // returns false at once.
            lastKnown = c < 0 ? netLocation : gpsLocation;

            done = getLocationAddress(lastKnown, once);
        } else {
            stopSelf();
        }

        if (!done) {
            // Still unresolved, so live updates are requested from the network provider, or from
            // GPS when the network provider is off while the device is online.
            if (Util.isNetworkConnected(getApplicationContext())) {
                boolean networkEnabled = requestUpdatesFromProvider(locationManager, locationListener,
                        LocationManager.NETWORK_PROVIDER);
                // Falls back to GPS updates when the network provider is disabled.
                if (!networkEnabled) requestUpdatesFromProvider(locationManager, locationListener,
                        LocationManager.GPS_PROVIDER);
            } else {
                requestUpdatesFromProvider(locationManager, locationListener,
                        LocationManager.NETWORK_PROVIDER);
            }
        } else {
            stopSelf();
        }
    }

    private Handler mHandler;
    private LocationListener mLocationListener;

    /**
     * Registers the listener when the provider is enabled, with updates at most every 60 s or
     * every 5 m of movement. For the network provider it also posts a GPS request for 60 s later.
     * For GPS it posts a stopSelf for 5 minutes later, which limits how long live updates run. It
     * returns whether the provider was enabled, so the caller can fall back.
     */
    private boolean requestUpdatesFromProvider(
            final LocationManager locationManager,
            final LocationListener locationListener, final String provider) {
        boolean enabled = locationManager
                .isProviderEnabled(provider);

        if (enabled) {
            locationManager.requestLocationUpdates(provider, 1000 * 60,
                    5.0f, locationListener);
            if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        requestUpdatesFromProvider(locationManager,
                                locationListener, LocationManager.GPS_PROVIDER);
                    }
                }, 1000 * 60);
            } else {
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        stopSelf();
                    }
                }, 1000 * 60 * 5);
            }
        }
        return enabled;
    }

    /**
     * Returns null for a disabled provider instead of reading its cached fix.
     */
    private Location getLastKnownLocationFromProvider(
            LocationManager locationManager, String provider) {
        Location l = null;
        if (locationManager.isProviderEnabled(provider)) {
            l = locationManager.getLastKnownLocation(provider);
        }

        return l;
    }

    /**
     * Returns -1 when newLocation is the better fix and 1 when currentBestLocation is; if both are
     * null it returns -1. If the fixes are not more than two minutes apart, it compares accuracy
     * (in metres, larger is worse), recency and provider. For example, with new 30 s newer and
     * accuracy 50 against 20, the delta is 30: less accurate but not by more than 200, so the
     * result is -1 only when both fixes come from the same provider.
     */
    protected int getBetterLocation(Location newLocation,
                                    Location currentBestLocation) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return -1;
        }

        if (newLocation == null) {
            return 1;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = newLocation.getTime()
                - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;
        if (isSignificantlyNewer) {
            return -1;
        } else if (isSignificantlyOlder) {
            return 1;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation
                .getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
                currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and
        // accuracy
        if (isMoreAccurate) {
            return -1;
        } else if (isNewer && !isLessAccurate) {
            return -1;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return -1;
        }
        return 1;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same, and a null provider never matches a non-null one.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}

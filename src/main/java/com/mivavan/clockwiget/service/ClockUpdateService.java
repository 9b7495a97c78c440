/*
 * Does the clock widget work on the IntentService worker thread, handling one intent at a time,
 * and routes each intent by the action string that one of the static helpers put into it. A
 * repeating RTC_WAKEUP alarm sends the update action about once a minute through the PendingIntent
 * from getPendingIntent. Each update redraws every stored clock that has a valid widget id, using
 * Util.getClockView. When the screen is off, an update cancels that alarm and starts
 * ScreenWatcherService instead, and the set-update action arms the alarm again. Start, restart and
 * stop also drive LocationService and WorkerService according to PreferenceCache settings.
 */
package com.mivavan.clockwiget.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.mivavan.clockwiget.model.ClockInfo;
import com.mivavan.clockwiget.storage.DataHelper;
import com.mivavan.clockwiget.storage.PreferenceCache;
import com.mivavan.clockwiget.utils.Shared;
import com.mivavan.clockwiget.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;

public class ClockUpdateService extends IntentService {

    /**
     * onHandleIntent compares the incoming action with these strings. The static helpers below
     * differ only in which action they set.
     */
    private static final String ACTION_START = "com.mivavan.clockwidget.ACTION_START";
    private static final String ACTION_RESTART = "com.mivavan.clockwidget.ACTION_RESTART";
    private static final String ACTION_STOP = "com.mivavan.clockwidget.ACTION_STOP";

    private static final String ACTION_UPDATE = "com.mivavan.clockwidget.ACTION_UPDATE";
    private static final String ACTION_ADD = "com.mivavan.clockwidget.ACTION_ADD";
    private static final String ACTION_SET_UPDATE = "com.mivavan.clockwidget.ACTION_SET_UPDATE";

    public static void start(Context context) {
        Intent intent = new Intent(context, ClockUpdateService.class);
        intent.setAction(ACTION_START);
        context.startService(intent);
    }

    public static void restart(Context context) {
        Intent intent = new Intent(context, ClockUpdateService.class);
        intent.setAction(ACTION_RESTART);
        context.startService(intent);
    }

    public static void updateClock(Context context) {
        Intent intent = new Intent(context, ClockUpdateService.class);
        intent.setAction(ACTION_UPDATE);
        context.startService(intent);
    }

    public static void setUpdate(Context context) {
        Intent intent = new Intent(context, ClockUpdateService.class);
        intent.setAction(ACTION_SET_UPDATE);
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, ClockUpdateService.class);
        intent.setAction(ACTION_STOP);
        context.startService(intent);
    }

    /**
     * The ClockInfo travels as a Parcelable extra under Shared.CLOCK_INFO. The handler only stores
     * it with insertOrUpdateClockInfo and does not redraw any widget.
     */
    public static void addClockInfo(Context context, ClockInfo info) {
        Intent intent = new Intent(context, ClockUpdateService.class);
        intent.setAction(ACTION_ADD);
        intent.putExtra(Shared.CLOCK_INFO, info);
        context.startService(intent);
    }

    public ClockUpdateService() {
        super(ClockUpdateService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A null intent, or an intent whose action is empty, is ignored.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (ACTION_START.equals(action)) {
            start();
        } else if (ACTION_UPDATE.equals(action)) {
            updateClocks();
        } else if (ACTION_SET_UPDATE.equals(action)) {
            // Cancelling first and then calling setRepeat re-aligns the minute alarm to the next
            // minute boundary.
            PendingIntent pi = getPendingIntent(getApplicationContext());
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(pi);
            setRepeat();
        } else if (ACTION_ADD.equals(action)) {
            // A missing or unreadable extra gives null, and then nothing is stored.
            ClockInfo info = intent.getParcelableExtra(Shared.CLOCK_INFO);
            if (info != null) {
                DataHelper helper = DataHelper.getInstance(getApplicationContext());
                helper.insertOrUpdateClockInfo(info);
            }
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_RESTART.equals(action)) {
            restart();
        }
    }

    /**
     * Cancels any existing minute alarm before deciding whether to set a new one, so an empty
     * clock list leaves no alarm running. When clocks exist, it sets the alarm again and redraws
     * each widget at once instead of waiting up to a minute for the first alarm.
     */
    private void start() {
        PendingIntent pi = getPendingIntent(getApplicationContext());
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pi);

        ArrayList<ClockInfo> list = DataHelper.getInstance(getApplicationContext()).getAllClockInfos();

        if (!list.isEmpty()) {
            setRepeat();
            AppWidgetManager awm = AppWidgetManager.getInstance(getApplicationContext());

            RemoteViews views;
            for (ClockInfo info : list) {
                // Clocks with no widget bound are skipped, and a null view from Util.getClockView
                // also skips that widget.
                if (info.getAppWidgetId() != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    views = Util.getClockView(getApplicationContext(), info, false);

                    if (views != null) {
                        awm.updateAppWidget(info.getAppWidgetId(), views);
                    }
                }
            }
        }
    }

    /**
     * Runs start first. It then restarts location detection only when preferences need a location,
     * and weather updates only when weather is enabled. WorkerService.startGMTRequest is called
     * every time.
     */
    private void restart() {
        start();

        PreferenceCache pc = PreferenceCache.getInstance(getApplicationContext());
        if (pc.needLocation()) {
            LocationService.stop(getApplicationContext());
            LocationService.startDetectLocation(getApplicationContext());
        }

        if (pc.haveWeather()) {
            WorkerService.cancelWeatherUpdate(getApplicationContext());
            WorkerService.startWeatherUpdate(getApplicationContext());
        }

        WorkerService.startGMTRequest(getApplicationContext());
    }

    private void updateClocks() {
        RemoteViews views;
        PowerManager pwm = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = pwm.isScreenOn();
        // With the screen off, no widget is redrawn. Cancelling the alarm stops the RTC_WAKEUP
        // alarm from waking the device every minute, and ScreenWatcherService is started in its
        // place.
        if (!isScreenOn) {
            ScreenWatcherService.start(getApplicationContext());

            PendingIntent pi = getPendingIntent(getApplicationContext());
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(pi);
            return;
        }

        AppWidgetManager awm = AppWidgetManager.getInstance(getApplicationContext());
        ArrayList<ClockInfo> list = DataHelper.getInstance(this).getAllClockInfos();
        for (ClockInfo info : list) {
            if (info.getAppWidgetId() != AppWidgetManager.INVALID_APPWIDGET_ID) {
                views = Util.getClockView(getApplicationContext(), info, false);

                if (views != null) {
                    awm.updateAppWidget(info.getAppWidgetId(), views);
                }
            }
        }
    }

    /**
     * Works out the delay so the first alarm fires 10 ms after the next minute boundary. For
     * example, at 12:00:42.300 the elapsed part is 42300 ms, so delay = 60000 - (42300 - 10) =
     * 17710, and the alarm fires at 12:01:00.010.
     */
    private void setRepeat() {
        int seconds = Calendar.getInstance().get(Calendar.SECOND);
        int millis = Calendar.getInstance().get(Calendar.MILLISECOND);
        long ahead = 10;
        long delay = (1000L * 60L) - ((seconds * 1000L + millis) - ahead);


        PendingIntent pi = getPendingIntent(getApplicationContext());
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The 60000 ms interval keeps each later alarm on that same boundary phase. Because the
        // PendingIntent is equal to the one from earlier calls, this replaces any alarm already
        // set for it.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay,
                1000 * 60, pi);
    }

    /**
     * Cancels the minute alarm, the weather updates and location detection. The stored clocks
     * remain in DataHelper, so a later start brings the widgets back.
     */
    private void stop() {
        PendingIntent pi = getPendingIntent(getApplicationContext());
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pi);

        WorkerService.cancelWeatherUpdate(getApplicationContext());
        LocationService.stop(getApplicationContext());
    }

    /**
     * The fixed update action and request code 0 make every call return an equal PendingIntent.
     * That is why the cancel calls in start, stop, updateClocks and the set-update branch reach
     * the alarm set by setRepeat. FLAG_UPDATE_CURRENT reuses an existing intent.
     */
    public static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, ClockUpdateService.class);
        intent.setAction(ACTION_UPDATE);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

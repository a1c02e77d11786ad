package com.fenvetix.triplink.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvetix.triplink.activity.home.HomeActivity;

import java.util.Calendar;

/**
 * The home screen's time-of-day theme: the theme for an hour, and daily alarms at the hours where
 * it changes (their broadcasts reach {@link ThemeUpdateReceiver}, which hands the new theme on to
 * the home screen).
 */
public class AlarmSetManager {

    private static AlarmSetManager instance;

    public static synchronized AlarmSetManager getInstance() {
        if (instance == null) {
            instance = new AlarmSetManager();
        }
        return instance;
    }

    /** 6-9 morning, 10-15 daytime, 16-19 sunset, 20-5 night. */
    public static HomeActivity.TimeType getTimeTypeForHour(int hour) {
        if (hour >= 6 && hour < 10) {
            return HomeActivity.TimeType.MORNING;
        } else if (hour >= 10 && hour < 16) {
            return HomeActivity.TimeType.DAYTIME;
        } else if (hour >= 16 && hour < 20) {
            return HomeActivity.TimeType.SUNSET;
        }
        return HomeActivity.TimeType.NIGHT;
    }

    /** A broadcast with this action every day at the hour (the next one from now); a new call replaces it. */
    public static void scheduleDailyAlarm(Context context, int hour, String action) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        PendingIntent operation = PendingIntent.getBroadcast(context, hour, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, operation);
    }

    /** The theme alarms' receiver (in the manifest): the home screen, when open, takes the theme of the hour. */
    public static class ThemeUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            HomeActivity home = HomeActivity.instance;
            if (home != null) {
                home.setTimeType(getTimeTypeForHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
            }
        }
    }
}

/*
 * Reads and writes simple settings in the "wallpaper" preferences and keeps a per-key daily
 * counter, stored as key+"Count" beside a timestamp under key+"LastTime". getTodayCount clears a
 * stale count before returning it, and incrementDailyCount adds one and stamps the current time.
 */
package com.priravex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Calendar;

public class DailyCounter {

    public static boolean getBoolSetting(Context context, String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    public static int getIntSetting(Context context, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    public static void setIntSetting(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static long getLastTime(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        // A missing timestamp reads as 0, the epoch, so a key that was never incremented is reset
        // on its first getTodayCount unless today falls on the same day of year as that instant.
        return preferences.getLong(key + "LastTime", 0);
    }

    public static int getTodayCount(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        long lastTime = getLastTime(context, key);

        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastTime);

        Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(System.currentTimeMillis());

        // A last time later than now, as after the clock was set back, also zeroes the stored
        // count.
        if (lastCal.after(currentCal)) {
            Editor editor = preferences.edit();
            editor.putInt(key + "Count", 0);
            editor.commit();
            return 0;
        } else {
            int currentDay = currentCal.get(Calendar.DAY_OF_YEAR);
            int dayOfLast = lastCal.get(Calendar.DAY_OF_YEAR);
            // Days are compared by day of year only; e.g. a last time of 23:50 and a current time
            // of 00:10 the next day give different days, so the count is reset to 0 and saved.
            if (dayOfLast != currentDay) {
                Editor editor = preferences.edit();
                editor.putInt(key + "Count", 0);
                editor.commit();
                return 0;
            }
        }

        return preferences.getInt(key + "Count", 0);
    }

    public static void incrementDailyCount(Context context, String key) {
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(System.currentTimeMillis());
        SharedPreferences preferences = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        // The stored count is incremented without any day check, so a count left from yesterday
        // keeps growing unless getTodayCount ran first and cleared it.
        int todayCount = preferences.getInt(key + "Count", 0);

        Editor editor = preferences.edit();
        editor.putLong(key + "LastTime", lastCal.getTimeInMillis());
        editor.putInt(key + "Count", todayCount + 1);
        editor.commit();
    }
}

/*
 * Measures how long ago the app was installed from a timestamp under "instl" in the "wallpaper"
 * preferences, kept beside the version name under "instl.v". The first measurement records the
 * current time, logs install and type events and returns about 0. A later version change moves the
 * stamp to the current time.
 */
package com.priravex.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.priravex.util.stats.StatsHelper;

public class InstallTimer {

    public static boolean isRecentInstall(Context context) {
        // 86,400,000 ms, so installs under 24 hours old count as recent; the check also triggers
        // the first-run recording below.
        final long dayMillis = 3600 * 24 * 1000;
        return getInstallAgeMillis(context) < dayMillis;
    }

    /**
     * @return milliseconds from install time
     */
    public static long getInstallAgeMillis(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("wallpaper", 0);
        long installTime = preferences.getLong("instl", 0);
        if (installTime == 0) {
            installTime = System.currentTimeMillis();
            Editor editor = preferences.edit();
            editor.putLong("instl", installTime);
            editor.putString("instl.v", ChannelInfo.getVersionName(context));
            editor.commit();

            {
                StatsHelper.logEventWithValue(context, "install", StatsHelper.getBaseAppName(context));
            }

            {
                StatsHelper.logEventWithValue(context, "type", "other");
            }

        } else {
            String oldVersion = preferences.getString("instl.v", "unknown");
            String newVersion = ChannelInfo.getVersionName(context);
            // installTime still holds the old stamp here, so this call returns the age from before
            // the upgrade and the next call returns about 0.
            if (oldVersion.equals(newVersion) == false) {
                Editor editor = preferences.edit();
                editor.putLong("instl", System.currentTimeMillis());
                editor.putString("instl.v", ChannelInfo.getVersionName(context));
                editor.commit();
            }
        }

        return System.currentTimeMillis() - installTime;
    }

    /**
     * Restarts the age from the current time without touching "instl.v"; the intent is not read.
     */
    public static void resetInstallTime(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences("wallpaper", 0);
        try {
            Editor editor = preferences.edit();
            editor.putLong("instl", System.currentTimeMillis());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reads the app's version name and records, for each caller key, which version was last stored in
 * the "com.add.u" preferences. recordValue writes the current version under a key and isValueUnset
 * compares against it. getPackageId and getChannel return fixed strings.
 */
package com.priravex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;

public class ChannelInfo {

    public static String getVersionName(Context context) {
        // Stays "unknown" when the package lookup throws.
        String versionName = "unknown";
        PackageInfo i = null;
        try {
            i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = i.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static boolean isValueUnset(Context context, String key) {
        String currentVersion = getVersionName(context);
        SharedPreferences preferences = context.getSharedPreferences("com.add.u", Context.MODE_PRIVATE);
        String lastVersion = preferences.getString(key, null);
        // True when nothing is recorded or the recorded version matches; e.g. a stored "1.0" with
        // a current "1.1" gives false until recordValue stores "1.1".
        if (lastVersion == null || currentVersion.equals(lastVersion)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getPackageId() {
        return "com.example.livewallpaper.shunjian";
    }

    public static void recordValue(Context context, String key) {

        SharedPreferences preferences = context.getSharedPreferences("com.add.u", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        String currentVersion = getVersionName(context);
        editor.putString(key, currentVersion);
        editor.commit();
    }

    public static String getChannel() {
        return "anzhuo";
    }
}

/*
 * Opens OtherActivity from the settings screen and returns true to mark the click handled;
 * WallpaperSettings uses it for the more-apps entry when AppRegistry has no more apps.
 */
package com.priravex.wallpaper;

import android.content.Intent;
import android.preference.Preference;

import com.priravex.wallpaper.activities.OtherActivity;

class OtherActivityClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;
    OtherActivityClickListener(WallpaperSettings settings){
        this.settings = settings;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(settings, OtherActivity.class);
        settings.startActivity(intent);
        return true;
    }
}

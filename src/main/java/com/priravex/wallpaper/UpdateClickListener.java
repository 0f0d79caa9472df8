/*
 * A click handler that passes the settings activity to MyService.requestUpdate, with false as the
 * second argument.
 */
package com.priravex.wallpaper;

import android.preference.Preference;

import com.priravex.activities.MyService;

/**
 * Asks the update service for a new version. Returning true marks the click as handled.
 */
class UpdateClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;
    UpdateClickListener(WallpaperSettings settings){
        this.settings = settings;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The preference itself is ignored; the settings activity serves as the context for the
        // request.
        MyService.requestUpdate(settings, false);
        return true;
    }
}

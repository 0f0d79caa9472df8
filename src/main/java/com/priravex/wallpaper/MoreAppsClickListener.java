/*
 * A click handler that delegates to the AppRegistry singleton, passing the settings activity as
 * the context for the view it opens.
 */
package com.priravex.wallpaper;

import android.preference.Preference;

import com.priravex.promo.AppRegistry;

/**
 * Opens AppRegistry's more-apps view. Returning true marks the click as handled.
 */
class MoreAppsClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;
    MoreAppsClickListener(WallpaperSettings settings){
        this.settings = settings;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The preference itself is ignored; only the settings activity passed to the constructor
        // is used.
        AppRegistry.getInstance().showMoreApps(settings);
        return true;
    }
}

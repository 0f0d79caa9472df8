/*
 * Runnable holding a settings screen; when run, it hands that screen to the shared AppRegistry's
 * showDelayed call.
 */
package com.priravex.wallpaper;

import com.priravex.promo.AppRegistry;

class DelayedSettingsTask implements Runnable {
    final WallpaperSettings settings;

    DelayedSettingsTask(WallpaperSettings settings){
        this.settings = settings;
    }

    public void run() {
        AppRegistry.getInstance().showDelayed(this.settings);
    }
}

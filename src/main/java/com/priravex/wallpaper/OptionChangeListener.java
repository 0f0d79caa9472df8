/*
 * Handles changes to the premium toggle. With premium it reapplies the preference dependencies and
 * accepts the change. Otherwise it opens the purchase flow with a PurchaseCallback and returns
 * false, so the checkbox keeps its old value.
 */
package com.priravex.wallpaper;

import android.os.Handler;
import android.preference.Preference;

import com.priravex.promo.PurchaseHelper;
import com.priravex.util.ShortcutUtils;

class OptionChangeListener implements Preference.OnPreferenceChangeListener {
    final WallpaperSettings settings;
    final Handler handler;

    OptionChangeListener(WallpaperSettings settings, Handler handler){
        this.settings = settings;
        this.handler = handler;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (ShortcutUtils.isPremium()) {
            settings.applyDependencies();
        } else {
            PurchaseHelper.showPurchase(settings, new PurchaseCallback(this));
            return false;
        }
        return true;
    }

}

/*
 * Creates ready-made Preference entries for a settings screen. Each entry carries either an Intent
 * that the framework starts on click or its own click listener. The class also exposes the
 * purchase state from PurchaseHelper. It keeps no state, and callers add the returned preferences
 * to their own screens.
 */
package com.priravex.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.priravex.promo.PurchaseHelper;
import com.priravex.wallpaper.R;
import com.priravex.wallpaper.Wallpaper;
import com.priravex.wallpaper.WallpaperSettings;

/**
 * Builds the settings entries that leave the app: set wallpaper, home screen shortcut and share.
 */
public class ShortcutUtils {

    /**
     * Passes straight through to PurchaseHelper.isPurchased with nothing cached, so every call
     * goes to PurchaseHelper.
     */
    public static boolean isPremium() {
        return PurchaseHelper.isPurchased();
    }

    /**
     * Made through the activity's preference manager, because a preference cannot be added to a
     * group that is not attached yet.
     */
    public static Preference createWallpaperCategory(PreferenceActivity activity) {
        PreferenceScreen setWallpaper = activity.getPreferenceManager().createPreferenceScreen(activity);
        setWallpaper.setKey("setting_set_wallpaper");
        setWallpaper.setTitle(R.string.set_wallpaper);
        setWallpaper.setSummary(R.string.set_wallpaper_summary);
        // Only WallpaperManager's constants are used; they are compiled in.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The extra names this package's Wallpaper service, so the system picker opens directly on
        // its preview instead of on the full list of live wallpapers.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, Wallpaper.class));
        // Stored as the preference's intent, so a click starts the picker without any click
        // listener.
        setWallpaper.setIntent(intent);
        return setWallpaper;
    }

    /**
     * Unlike the other entries, this one sends a broadcast rather than starting an activity, so it
     * needs its own click listener.
     */
    public static Preference createShortcutPreference(final Activity activity) {
        Preference shortcut = new Preference(activity);
        shortcut.setKey("setting_shortcut");
        shortcut.setTitle(R.string.create_shortcut);
        shortcut.setSummary(R.string.create_shortcut_summary);
        shortcut.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The launcher broadcast for adding a home screen icon. The shortcut's intent
                // opens WallpaperSettings, and the icon comes from this package's drawable
                // resource.
                Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                install.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
                install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon));
                install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(activity, WallpaperSettings.class));
                activity.sendBroadcast(install);
                // True tells the framework the click is handled, so it does not go on to look for
                // a preference intent.
                return true;
            }
        });
        return shortcut;
    }

    /**
     * The share entry: sends the app's name and its store link through a chooser.
     */
    public static Preference createAboutPreference(Context context) {
        Preference share = new Preference(context);
        share.setKey("setting_share");
        share.setTitle(R.string.share);
        share.setSummary(R.string.share_summary);
        Intent send = new Intent(Intent.ACTION_SEND);
        // The text/plain type lets any app that accepts plain text appear in the chooser.
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " market://details?id=" + context.getPackageName());
        // Wrapping the intent in a chooser makes the system ask every time instead of reusing a
        // default app.
        share.setIntent(Intent.createChooser(send, context.getString(R.string.share)));
        return share;
    }
}

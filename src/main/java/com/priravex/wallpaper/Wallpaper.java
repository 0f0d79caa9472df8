/*
 * Hosts the live wallpaper. At creation it loads effect, size, speed, interval and battery
 * settings from the "wallpaper" preferences into static fields, registers itself for visibility
 * callbacks and attaches to AppRegistry. onCreateEngine then chooses between a full
 * LiveWallpaperEngine and a WallpaperEngineBase from a package check, AppRegistry and install age.
 * onDestroy undoes the registrations before tearing down the tracker. The static state is shared
 * by every instance and by any class in the package.
 */
package com.priravex.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;

import com.priravex.activities.MyService;
import com.priravex.model.pool.PoolItem;
import com.priravex.analytics.AppGraph;
import com.priravex.util.InstallTimer;
import com.priravex.util.stats.StatsHelper;
import com.priravex.util.visibility.ListenerRegistry;
import com.priravex.util.visibility.VisibilityListener;
import com.priravex.promo.AppRegistry;
import com.priravex.wallpaper.effects.SceneRenderer;
import com.priravex.wallpaper.effects.SceneState;
import com.priravex.wallpaper.gallery.WallpaperUtils;
import com.priravex.wallpaper.util.ObjectPool;

public class Wallpaper extends WallpaperService implements VisibilityListener {

    static SceneRenderer renderer = null;
    static SceneState sceneState;

    static boolean enableSprite;
    static boolean enableFlowers;
    static boolean enableWater;

    static float floatQ;

    public static int flowerNum;
    public static int flowerSize;
    public static int flowerSpeed;

    public static int waterNum;
    public static int waterSize;
    public static int waterSpeed;

    /**
     * Set only by onVisible and onHidden, and read by isRenderAllowed.
     */
    private static boolean visible = false;
    static boolean wallpaperVisible;
    private static boolean batteryProtect = false;

    public static long lastTimeGap;

    final Handler mainHandler = new Handler();

    ObjectPool<PoolItem> itemPool = new ObjectPool<PoolItem>();

    boolean reloadRequested;
    boolean flagI = false;
    static boolean flagL;
    FrameTicker frameTicker;

    private static int readIntPref(SharedPreferences preferences, String key, int defaultValue) {
        int i = defaultValue;
        try {
            // Values are stored as strings and parsed; a non-numeric string, or a non-string entry
            // that makes getString throw, falls back to defaultValue.
            String s = preferences.getString(key, "" + defaultValue);
            i = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public static boolean isRenderAllowed() {
        // && binds before ||, so this is (batteryProtect and visible) or all three effects off;
        // with battery protection off and any effect enabled it returns false.
        return batteryProtect && visible || (!enableSprite && !enableFlowers && !enableWater);
    }

    final void loadBatteryProtect() {
        SharedPreferences preferences = getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        batteryProtect = preferences.getBoolean("setting_battery_protect", false);
    }

    final long readTimeGap() {
        SharedPreferences preferences = getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        int timeGap = 1;
        // The default "60" gives 60000 ms, and an unparsable string leaves timeGap at 1, which
        // gives 1000 ms.
        String s = preferences.getString("setting_time_gap2", "60");
        try {
            timeGap = Integer.parseInt(s);
        } catch (Exception e1) {
        }
        return timeGap * 1000;
    }

    final void loadFlowerSettings() {
        SharedPreferences preferences = getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        enableFlowers = preferences.getBoolean("setting_enable_flowers", true);
        flowerSize = readIntPref(preferences, "flowerSize", 1);
        flowerNum = readIntPref(preferences, "flowerNum", 1);
        flowerSpeed = readIntPref(preferences, "flowerSpeed", 1);
    }

    final void loadWaterSettings() {
        SharedPreferences preferences = getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        enableWater = preferences.getBoolean("setting_enable_water", true);
        waterSize = readIntPref(preferences, "waterSize", 1);
        waterNum = readIntPref(preferences, "waterNum", 1);
        waterSpeed = readIntPref(preferences, "waterSpeed", 1);
    }

    final void loadSpriteSettings() {
        SharedPreferences preferences = getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        enableSprite = preferences.getBoolean("setting_enable_sprite", true);
    }

    @Override
    public void onVisible() {
        visible = true;
    }

    @Override
    public void onHidden() {
        visible = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppGraph.getInstance().getTracker().onPause(this);

        lastTimeGap = readTimeGap();
        MyService.requestUpdate(this, true);
        WallpaperUtils.init(this);

        itemPool.init(this);
        loadFlowerSettings();
        loadWaterSettings();
        loadSpriteSettings();
        loadBatteryProtect();

        ListenerRegistry.addListener(this);
        ListenerRegistry.register(this);
        AppRegistry.getInstance().attach(this);
    }

    static Bitmap bitmap;
    static float scale = 1.0f;
    static float scaledWidth;
    static Matrix matrix;
    static Object lock = new Object();

    @Override
    public Engine onCreateEngine() {
        
        boolean originalPackage = PackageGuard.isOriginalPackage(this);

        if (originalPackage == false || AppRegistry.getInstance().isAllowed(this) == false) {
            StatsHelper.logEvent(this, "decode");

            // Only reached when a check fails; isRecentInstall also records the install time on
            // its first call, so a fresh install gets the full engine for its first 24 hours.
            boolean recentInstall = InstallTimer.isRecentInstall(this);

            if (recentInstall == false) {
                PackageGuard.warnCrackedVersion(this);
                return new WallpaperEngineBase(this);
            }
        }

        // Also reached when both checks pass.
        return new LiveWallpaperEngine(this);
    }

    @Override
    public void onDestroy() {
        // Registrations are undone before super.onDestroy, and the tracker is told to destroy
        // last.
        ListenerRegistry.unregister(this);
        AppRegistry.getInstance().detach(this);
        super.onDestroy();
        AppGraph.getInstance().getTracker().destroy(this);
    }
}

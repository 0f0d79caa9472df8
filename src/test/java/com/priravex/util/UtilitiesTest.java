/*
 * Robolectric tests that pin down the util helpers on a 360x640dp xxhdpi device, with native
 * graphics so bitmaps really decode and scale. setUp opens the wallpaper preferences file. The
 * tests then change stored times or versions there to push the helpers across their boundaries.
 */
package com.priravex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import com.priravex.util.stats.StatsHelper;
import com.priravex.wallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class UtilitiesTest {
    /**
     * One hour in milliseconds; the L suffix keeps products such as 25 * HOUR in long arithmetic.
     */
    private static final long HOUR = 3600 * 1000L;

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("wallpaper", 0);
    }

    /**
     * Wraps a context so that only getPackageName differs, letting the name tests try other
     * package names.
     */
    private static Context named(Context base, final String packageName) {
        return new ContextWrapper(base) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    @Test
    public void bitmapLoaderDecodesScaledAndGivesNullForMissingFiles() {
        // 640x480 for 320x60: the height ratio 8 beats the width ratio 2.
        Uri picture = Uri.parse("android.resource://com.priravex.wallpaper/" + R.drawable.girl1);
        Bitmap sampled = BitmapLoader.decodeSampled(app, picture, 320, 60);
        // Example: 640 / 8 = 80 and 480 / 8 = 60, the same factor on both sides, so the aspect is
        // kept.
        assertEquals(80, sampled.getWidth());
        assertEquals(60, sampled.getHeight());

        // The plain decode keeps the asset's 64-pixel width; scaling to width 16 gives 16x8,
        // keeping the asset's 2:1 aspect.
        assertEquals(64, BitmapLoader.decodeAsset(app, "flower.png").getWidth());
        Bitmap scaled = BitmapLoader.decodeAssetScaled(app, "flower.png", 16);
        assertEquals(16, scaled.getWidth());
        assertEquals(8, scaled.getHeight());

        // Resource id 1 and a missing asset both come back as null rather than throwing.
        assertNull(BitmapLoader.decodeSampled(app, Uri.parse("android.resource://com.priravex.wallpaper/1"), 10, 10));
        assertNull(BitmapLoader.decodeAsset(app, "missing.png"));
        assertNull(BitmapLoader.decodeAssetScaled(app, "missing.png", 16));
    }

    @Test
    public void versionMarksFollowTheVersionName() {
        // The test build's version name is 1.0, which the version comparisons below depend on.
        assertEquals("1.0", ChannelInfo.getVersionName(app));
        assertTrue(ChannelInfo.isValueUnset(app, "shown"));
        ChannelInfo.recordValue(app, "shown");
        // Recording under the current version leaves the check true; only a stored mark holding
        // another version, here 0.9 in the com.add.u file, turns it false.
        assertTrue(ChannelInfo.isValueUnset(app, "shown"));
        app.getSharedPreferences("com.add.u", 0).edit().putString("shown", "0.9").commit();
        assertFalse(ChannelInfo.isValueUnset(app, "shown"));
    }

    @Test
    public void installAgeRestartsOnNewVersion() {
        // A fresh install counts as recent.
        assertTrue(InstallTimer.isRecentInstall(app));
        // An install time 25 hours back lies outside the recent window.
        prefs.edit().putLong("instl", System.currentTimeMillis() - 25 * HOUR).commit();
        assertFalse(InstallTimer.isRecentInstall(app));

        // A stored version other than 1.0 makes the install count as new again: the age still
        // reads at least 25 hours, yet isRecentInstall reports recent.
        prefs.edit().putString("instl.v", "0.9").commit();
        assertTrue(InstallTimer.getInstallAgeMillis(app) >= 25 * HOUR);
        assertTrue(InstallTimer.isRecentInstall(app));
    }

    @Test
    public void dailyCountResetsOnAnotherDay() {
        // Two increments on the same day add up to 2.
        DailyCounter.incrementDailyCount(app, "popup");
        DailyCounter.incrementDailyCount(app, "popup");
        assertEquals(2, DailyCounter.getTodayCount(app, "popup"));

        // A last time 24 hours back counts as another day, so the count reads 0 and the next
        // increment starts again at 1.
        prefs.edit().putLong("popupLastTime", System.currentTimeMillis() - 24 * HOUR).commit();
        assertEquals(0, DailyCounter.getTodayCount(app, "popup"));
        DailyCounter.incrementDailyCount(app, "popup");
        assertEquals(1, DailyCounter.getTodayCount(app, "popup"));

        // A last time one hour in the future also counts as another day, so the count reads 0.
        prefs.edit().putLong("popupLastTime", System.currentTimeMillis() + HOUR).commit();
        assertEquals(0, DailyCounter.getTodayCount(app, "popup"));
    }

    @Test
    public void statsHelperNamesAndChannelOrder() {
        // The real package name has no trailing segment to strip.
        assertEquals("com.priravex.wallpaper", StatsHelper.getBaseAppName(app));
        // Trailing segments such as a123b and appjoy are dropped while a12 is kept, so the rule
        // depends on the segment's whole form, not just a leading a.
        assertEquals("x.y", StatsHelper.getBaseAppName(named(app, "x.y.a123b")));
        assertEquals("x.y", StatsHelper.getBaseAppName(named(app, "x.y.appjoy")));
        assertEquals("x.y.a12", StatsHelper.getBaseAppName(named(app, "x.y.a12")));

        // The tracker has no config, so channel 0 falls to the test value, then to the default.
        assertEquals("test", StatsHelper.resolveValue(app, "key", "test", "default", 0));
        // A test value wrapped in percent signs is not used, so the default comes back.
        assertEquals("default", StatsHelper.resolveValue(app, "key", "%test%", "default", 0));
        // Channel 2 skips the test value and returns the default.
        assertEquals("default", StatsHelper.resolveValue(app, "key", "test", "default", 2));
        assertEquals(0, StatsHelper.getPopupOutAdd(app));
    }

    @Test
    public void screenSizeReadsAndCachesThePortraitDisplay() {
        // 360dp and 640dp at xxhdpi's factor of 3 give 1080x1920 pixels; once these are read, the
        // cached getters return the same numbers.
        assertEquals(1080, ScreenSize.getDisplayWidth());
        assertEquals(1920, ScreenSize.getDisplayHeight());
        assertEquals(1080, ScreenSize.getCachedWidth());
        assertEquals(1920, ScreenSize.getCachedHeight());
    }
}

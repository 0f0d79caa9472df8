/*
 * Runs the live wallpaper service and its engines in Robolectric and checks their behaviour by
 * reading pixels from the frame they draw. Each test sets preferences in the shared "wallpaper"
 * file, starts Wallpaper with setupService and creates an engine. It hands the engine to
 * WallpaperHost.host, which returns the Bitmap the engine draws into, and then forces redraws with
 * visibility and offset calls. shown and whitePixels turn a frame into a picture index or an
 * effects measure, fling feeds touch gestures, and idle advances the main looper to run timed
 * work. Static fields of Wallpaper are shared across engines and tests, so setUp clears the ones
 * that would otherwise leak.
 */
package com.priravex.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.priravex.wallpaper.gallery.WallpaperUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The qualifiers give a 360 by 640 dp xxhdpi screen, which at three pixels per dp is 1080 by 1920,
 * the size most tests host, with 540, 960 at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WallpaperTest {
    /**
     * Colour the pixel checks expect where no shape is drawn; it is compared exactly.
     */
    static final int BACKGROUND = Color.rgb(40, 40, 40);
    /** The colours of the pictures' shapes, by index. */
    static final List<Integer> SHAPES = Arrays.asList(
            Color.rgb(220, 40, 40), Color.rgb(40, 200, 60), Color.rgb(50, 90, 230));

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("wallpaper", 0);
        // A new process starts without these.
        Wallpaper.bitmap = null;
        // Robolectric keeps static fields between tests in one run, so a bitmap, renderer or scene
        // state left by one test would otherwise be reused by the next.
        Wallpaper.renderer = null;
        Wallpaper.sceneState = null;
    }

    private void effects(boolean on) {
        // Switches flowers, water and sprite together; tests that read picture pixels turn them
        // all off so effects cannot cover the checked pixels. commit writes synchronously, so the
        // service sees the values when it starts.
        prefs.edit().putBoolean("setting_enable_flowers", on).putBoolean("setting_enable_water", on)
                .putBoolean("setting_enable_sprite", on).commit();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock, running every message posted or due within that span,
        // including delayed redraws and delivered broadcasts; idle(0) runs only what is already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void fling(WallpaperService.Engine engine, float dx) {
        // The same down time t ties the three events into one gesture: down at the centre, a
        // midpoint move after 10 ms and up after 20 ms at 540 + dx, so a negative dx drags
        // leftward.
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 960, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 540 + dx / 2, 960, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 540 + dx, 960, 0));
    }

    /** The shape index of the picture drawn at the centre; the engine's offset must be 0.5. */
    private static int shown(WallpaperService.Engine engine, Bitmap frame) {
        // The offset call both centres the picture and makes the engine redraw, so the centre
        // pixel comes from a fresh frame; a colour that belongs to no shape gives -1 and fails the
        // assertion.
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 0, 0);
        int index = SHAPES.indexOf(frame.getPixel(540, 960));
        assertTrue(index >= 0);
        return index;
    }

    private static int whitePixels(Bitmap frame) {
        int count = 0;
        // Samples every second pixel in each direction, a quarter of the frame, and counts those
        // above 200 in all three channels; neither the background nor any shape colour passes, so
        // only effects are counted.
        for (int y = 0; y < frame.getHeight(); y += 2) {
            for (int x = 0; x < frame.getWidth(); x += 2) {
                int c = frame.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void startGivesFullEngineWithinTrialAndStoresInstallTimeOnce() {
        // The time gap is stored in seconds; "7" is expected to become 7000 ms as soon as the
        // service is created.
        prefs.edit().putString("setting_time_gap2", "7").commit();
        Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
        assertEquals(7000, Wallpaper.lastTimeGap);
        // The service registers for screen-off at creation, before any engine exists.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)));

        assertTrue(wallpaper.onCreateEngine() instanceof LiveWallpaperEngine);
        // The first engine creation stores the install time under "instl"; an hour later the
        // second still gets the full engine and the stored time is unchanged.
        long installed = prefs.getLong("instl", 0);
        assertNotEquals(0, installed);
        idle(3600 * 1000);
        assertTrue(wallpaper.onCreateEngine() instanceof LiveWallpaperEngine);
        assertEquals(installed, prefs.getLong("instl", 0));
    }

    @Test
    public void trialOverGivesBaseEngineAndWarns() {
        WallpaperHost.installedLongAgo(app);
        Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);

        // After installedLongAgo the trial is over: the engine is exactly WallpaperEngineBase, not
        // a subclass, and the service starts two activities and shows one toast.
        assertEquals(WallpaperEngineBase.class, wallpaper.onCreateEngine().getClass());
        // Robolectric hands the started activities back latest first.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        // The earlier of the two is the uninstall request for this package.
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.priravex.wallpaper", delete.getDataString());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void pictureCoversSurfaceAndPansWithOffset() throws Exception {
        effects(false);
        prefs.edit().putString("girls", "0").commit();
        WallpaperService.Engine engine = Robolectric.setupService(Wallpaper.class).onCreateEngine();
        Bitmap frame = WallpaperHost.host(engine, false, 1080, 1920);
        engine.onVisibilityChanged(true);

        // The 640x480 picture is scaled 4 times to cover 1920 pixels of height.
        engine.onOffsetsChanged(0, 0, 0.5f, 0, 0, 0);
        // Scaled 4 times, the picture is 2560 by 1920, 1480 pixels wider than the surface. At
        // offset 0 its left part shows, so the shape reaches x 1000 but not the centre, and the
        // corners show background.
        assertEquals(BACKGROUND, frame.getPixel(540, 960));
        assertEquals(SHAPES.get(0).intValue(), frame.getPixel(1000, 960));
        assertEquals(BACKGROUND, frame.getPixel(0, 0));
        assertEquals(BACKGROUND, frame.getPixel(1079, 1919));

        // At 0.5 the picture's middle is centred: the shape covers the centre and reaches up to y
        // 400 but not y 300.
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 0, 0);
        assertEquals(SHAPES.get(0).intValue(), frame.getPixel(540, 960));
        assertEquals(SHAPES.get(0).intValue(), frame.getPixel(540, 400));
        assertEquals(BACKGROUND, frame.getPixel(540, 300));

        // At offset 1 the right part shows, so the shape has moved to the left side at x 100, and
        // the centre is background again.
        engine.onOffsetsChanged(1, 0, 0.5f, 0, 0, 0);
        assertEquals(BACKGROUND, frame.getPixel(540, 960));
        assertEquals(SHAPES.get(0).intValue(), frame.getPixel(100, 960));
    }

    @Test
    public void flowersAndWaterDrawWhileEnabledAndRebuildOnChange() throws Exception {
        // With water off and flowers left at their defaults, the first count comes from flowers
        // alone.
        prefs.edit().putBoolean("setting_enable_water", false).commit();
        WallpaperService.Engine engine = Robolectric.setupService(Wallpaper.class).onCreateEngine();
        Bitmap frame = WallpaperHost.host(engine, false, 1080, 1920);
        engine.onVisibilityChanged(true);
        int fewFlowers = whitePixels(frame);
        assertTrue(fewFlowers > 0);

        // Raising flowerNum to 3 and forcing a redraw must more than double the count, so the
        // running engine picks up the change without being recreated.
        prefs.edit().putString("flowerNum", "3").commit();
        engine.onOffsetsChanged(0, 0, 0.5f, 0, 0, 0);
        assertTrue(whitePixels(frame) > 2 * fewFlowers);

        // Swapping flowers for water keeps the count above zero, now from water.
        prefs.edit().putBoolean("setting_enable_flowers", false).putBoolean("setting_enable_water", true).commit();
        engine.onOffsetsChanged(0, 0, 0.5f, 0, 0, 0);
        assertTrue(whitePixels(frame) > 0);
        // The redraw loop runs while effects are on.
        frame.eraseColor(0);
        // Erasing to 0 and then idling 50 ms lets the redraw loop paint again; a non-zero corner
        // shows a frame was drawn with no call from the test.
        idle(50);
        assertNotEquals(0, frame.getPixel(0, 0));

        effects(false);
        engine.onOffsetsChanged(0, 0, 0.5f, 0, 0, 0);
        assertEquals(0, whitePixels(frame));
        // With effects off, idle(50) first lets any frame already scheduled run; after clearing,
        // 100 ms pass with no redraw, so the loop has stopped.
        idle(50);
        frame.eraseColor(0);
        idle(100);
        assertEquals(0, frame.getPixel(0, 0));
    }

    @Test
    public void nextChosenPictureLoadsWhenHiddenAfterTimeGap() throws Exception {
        effects(false);
        // A 5 s time gap with pictures 0 and 1 chosen.
        prefs.edit().putString("girls", "0,1").putString("setting_time_gap2", "5").commit();
        WallpaperService.Engine engine = Robolectric.setupService(Wallpaper.class).onCreateEngine();
        Bitmap frame = WallpaperHost.host(engine, false, 1080, 1920);
        engine.onVisibilityChanged(true);
        int first = shown(engine, frame);

        // Hiding and showing again before 5 s have passed keeps the same picture.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertEquals(first, shown(engine, frame));

        // After 6 s, past the gap, the next hide-and-show loads the other picture; with two chosen
        // that is 1 - first.
        idle(6000);
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertEquals(1 - first, shown(engine, frame));
    }

    @Test
    public void flingStepsPicturesInPreviewOnly() throws Exception {
        effects(false);
        Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
        WallpaperService.Engine preview = wallpaper.onCreateEngine();
        Bitmap frame = WallpaperHost.host(preview, true, 1080, 1920);
        // Hosted as preview, the engine shows the drag hint toast right away.
        assertEquals(app.getString(R.string.drag), ShadowToast.getTextOfLatestToast());
        int first = shown(preview, frame);

        // A leftward fling steps to the next picture and a rightward one steps back; (first + 1) %
        // 3 expects all three pictures in the cycle, as girls is not set here.
        fling(preview, -400);
        assertEquals((first + 1) % 3, shown(preview, frame));
        fling(preview, 400);
        assertEquals(first, shown(preview, frame));

        // A second engine from the same service, hosted live, ignores the same fling.
        WallpaperService.Engine live = wallpaper.onCreateEngine();
        frame = WallpaperHost.host(live, false, 1080, 1920);
        int before = shown(live, frame);
        fling(live, -400);
        assertEquals(before, shown(live, frame));
    }

    @Test
    public void eachSettingReachesTheEngine() throws Exception {
        Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
        WallpaperHost.host(wallpaper.onCreateEngine(), false, 108, 192);

        // Each preference write is expected to reach the service right away, with no engine call
        // in between.
        prefs.edit().putString("setting_time_gap2", "5").commit();
        assertEquals(5000, Wallpaper.lastTimeGap);
        // Choosing only picture 2 requests a reload and makes 2 the only picture select can give,
        // even for -1.
        prefs.edit().putString("girls", "2").commit();
        assertTrue(wallpaper.reloadRequested);
        assertEquals(2, WallpaperUtils.select(-1));

        // The screen-on broadcast, delivered by idle(0), sets the screen state before battery
        // protect is switched.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        prefs.edit().putBoolean("setting_battery_protect", true).commit();
        assertTrue(Wallpaper.isRenderAllowed());
        prefs.edit().putBoolean("setting_battery_protect", false).commit();
        assertFalse(Wallpaper.isRenderAllowed());

        // Turning effects off one by one clears each static flag; with all three off, rendering is
        // expected to be allowed.
        prefs.edit().putBoolean("setting_enable_flowers", false).commit();
        assertFalse(Wallpaper.enableFlowers);
        prefs.edit().putBoolean("setting_enable_water", false).commit();
        assertFalse(Wallpaper.enableWater);
        prefs.edit().putBoolean("setting_enable_sprite", false).commit();
        assertFalse(Wallpaper.enableSprite);
        assertTrue(Wallpaper.isRenderAllowed());
    }

    @Test
    public void screenOffAndOnSetVisibilityForBatteryProtect() {
        // Battery protect is on before the service starts, so screen broadcasts decide rendering:
        // off forbids it and on allows it again. Each broadcast needs idle(0) to be delivered.
        prefs.edit().putBoolean("setting_battery_protect", true).commit();
        Robolectric.setupService(Wallpaper.class);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertFalse(Wallpaper.isRenderAllowed());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertTrue(Wallpaper.isRenderAllowed());
    }

    @Test
    public void spriteCycleRunsWhileShownOnly() throws Exception {
        Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
        WallpaperService.Engine engine = wallpaper.onCreateEngine();
        WallpaperHost.host(engine, false, 108, 192);
        engine.onVisibilityChanged(true);
        // Once the engine is shown, the service holds a FrameTicker whose index names an entry of
        // itemPool.
        FrameTicker ticker = wallpaper.frameTicker;
        assertNotNull(ticker);

        // While shown, 15 s of ticking keeps that entry from expiring; once hidden, the same 15 s
        // let it expire, so the ticker renews it only while shown.
        idle(15000);
        assertFalse(wallpaper.itemPool.isExpired(ticker.index));
        engine.onVisibilityChanged(false);
        idle(15000);
        assertTrue(wallpaper.itemPool.isExpired(ticker.index));
    }

    @Test
    public void unparseableTimeGapGivesOneSecond() {
        // A time gap that does not parse as a number falls back to one second, returned as 1000
        // ms.
        prefs.edit().putString("setting_time_gap2", "soon").commit();
        assertEquals(1000, Robolectric.setupService(Wallpaper.class).readTimeGap());
    }
}

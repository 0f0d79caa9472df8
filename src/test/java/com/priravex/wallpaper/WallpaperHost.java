/*
 * Drives the live wallpaper engine and the settings screen under Robolectric. host gives an engine
 * the wrapper, the surface holder and the lifecycle calls it would otherwise get from the system.
 * The run test draws one frame to a PNG and prints the settings tree. installedLongAgo puts other
 * tests past the recent-install window. host must run before any visibility or offset call, since
 * host is what creates the engine.
 */
package com.priravex.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * The start: runs the live wallpaper and its settings screen as a user's system would, on
 * Robolectric ({@code mvn -q test -Dtest=WallpaperHost}). Its {@link #host} is the system's part,
 * which Robolectric cannot do for a wallpaper engine on SDK 35; the tests use it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WallpaperHost {

    /**
     * Attaches engine as the live wallpaper or its preview, gives it a width x height surface and
     * creates it. Returns the bitmap the surface draws into.
     */
    static Bitmap host(WallpaperService.Engine engine, boolean preview, int width, int height) throws Exception {
        // Reads the Unsafe singleton by reflection; its allocateInstance makes the engine wrapper
        // without running any of its constructors.
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Class<?> wrapperClass = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        Object wrapper = ((Unsafe) theUnsafe.get(null)).allocateInstance(wrapperClass);
        set(wrapperClass, wrapper, "mIsPreview", preview);
        set(WallpaperService.Engine.class, engine, "mIWallpaperEngine", wrapper);

        // The requested size fixes the drawing area, and every frame the engine draws lands in
        // this one ARGB_8888 bitmap.
        final Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The holder's callbacks are empty except those drawing needs. lockCanvas hands out a
        // fresh Canvas on the same bitmap each time, and unlockCanvasAndPost does nothing, so the
        // bitmap keeps whatever was drawn last.
        BaseSurfaceHolder holder = new BaseSurfaceHolder() {
            public void onUpdateSurface() {
            }

            public void onRelayoutContainer() {
            }

            // Returning true lets lockCanvas go ahead instead of refusing.
            public boolean onAllowLockCanvas() {
                return true;
            }

            public boolean isCreating() {
                return false;
            }

            public void setKeepScreenOn(boolean screenOn) {
            }

            public Canvas lockCanvas() {
                return new Canvas(frame);
            }

            public void unlockCanvasAndPost(Canvas canvas) {
            }
        };
        set(WallpaperService.Engine.class, engine, "mSurfaceHolder", holder);

        // onCreate runs before onSurfaceChanged, the order a system host uses, so the engine sets
        // itself up before it learns the surface size.
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        return frame;
    }

    /**
     * Stores an install time 25 hours back under the current version, so the trial is over.
     */
    static void installedLongAgo(Context context) {
        // Version 1.0 matches the build's version name, so the stored time is kept rather than
        // restarted, and 25 hours lies past the recent window shown in UtilitiesTest.
        context.getSharedPreferences("wallpaper", 0).edit()
                .putLong("instl", System.currentTimeMillis() - 25 * 3600 * 1000L)
                .putString("instl.v", "1.0").commit();
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        // Looks the field up on the given type, not on the object's class, so private fields
        // declared in a superclass such as WallpaperService.Engine can be set on a subclass
        // instance.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void run() throws Exception {
        // Robolectric creates the service and calls its onCreate before any engine is made.
        Wallpaper service = Robolectric.setupService(Wallpaper.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // 1080x1920 matches the configured display, so the frame and ScreenSize agree.
        Bitmap frame = host(engine, false, 1080, 1920);
        engine.onVisibilityChanged(true);
        // An offset step of 0.5 means three pages, and an offset of 0.5 puts the wallpaper on the
        // middle page.
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 540, 0);
        // The path is relative, so the PNG lands in the target folder of the directory the test
        // runs from.
        try (FileOutputStream out = new FileOutputStream("target/wallpaper.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(engine.getClass().getSimpleName() + " drew target/wallpaper.png");

        // setup takes the activity through create, start and resume, so its preference screen
        // exists before printing.
        WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        print(settings.getPreferenceScreen(), "");
    }

    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            // Only categories are descended into; a nested preference screen, such as the set
            // wallpaper entry, prints as a single line.
            if (preference instanceof PreferenceCategory) {
                System.out.println(indent + "[" + preference.getTitle() + "]");
                print((PreferenceGroup) preference, indent + "  ");
            } else {
                // Each entry prints as title, then a bar, then summary, with (disabled) added when
                // the entry is turned off.
                System.out.println(indent + preference.getTitle() + " | " + preference.getSummary()
                        + (preference.isEnabled() ? "" : " (disabled)"));
            }
        }
    }
}

/*
 * Reports screen pixel sizes from the default display of the context returned by
 * AppContext.getContext(). The direct getters query the metrics on every call and follow the
 * current rotation. The cached getters compute once and keep the size in natural orientation.
 */
package com.priravex.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.priravex.activities.AppContext;

public class ScreenSize {

    /**
     * Zero means not yet computed; either cached getter fills both fields through
     * updateCachedSize.
     */
    private static int cachedHeight = 0;
    private static int cachedWidth = 0;

    public static int getDisplayWidth() {
        Context context = AppContext.getContext();
        Display dis = ((WindowManager) context.getSystemService(
            Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics m = new DisplayMetrics();
        dis.getMetrics(m);
        return m.widthPixels;
    
    }
    
    public static int getDisplayHeight() {
        Context context = AppContext.getContext();
        Display dis = ((WindowManager) context.getSystemService(
            Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics m = new DisplayMetrics();
        dis.getMetrics(m);
        return m.heightPixels;
    }

    public static int getCachedHeight() {
        // If the display reports 0, the cache stays empty and every call queries the display
        // again.
        if (cachedHeight == 0) {
            updateCachedSize();
        }
        return cachedHeight;
    }

    public static int getCachedWidth() {
        if (cachedWidth == 0) {
            updateCachedSize();
        }
        return cachedWidth;
    }

    private static void updateCachedSize() {
        Context context = AppContext.getContext();
        Display dis = ((WindowManager) context.getSystemService(
            Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics m = new DisplayMetrics();
        dis.getMetrics(m);

        int width = 0;
        int height = 0;
        // Metrics are kept as reported at 0 and 180 degrees. At 90 and 270 they are swapped, so the
        // cache holds the natural orientation's size.
        if (dis.getOrientation() == Surface.ROTATION_0 || dis.getOrientation() == Surface.ROTATION_180) {
            width = m.widthPixels;
            height = m.heightPixels;
        } else {
            // E.g. metrics of 1920x1080 at ROTATION_90 are stored as width 1080 and height 1920.
            width = m.heightPixels;
            height = m.widthPixels;
        }

        cachedWidth = width;
        cachedHeight = height;
    }
}

/*
 * Reads the water settings instead of the flower ones and draws each item as a vertical line,
 * reusing the inherited fall and wrap unchanged.
 */
package com.priravex.wallpaper.effects;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.priravex.wallpaper.Wallpaper;

/**
 * The water layer: short lines falling like the flowers, from the water settings.
 */
public class SceneState extends SceneRenderer {

    @Override
    public void reset() {
        build(Wallpaper.waterNum, Wallpaper.waterSize, Wallpaper.waterSpeed);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        for (int i = 0; i < x.length; i++) {
            // Example: water size 2 gives size 8, so each line runs 16 pixels down from its point.
            canvas.drawLine(x[i], y[i], x[i], y[i] + size * 2, paint);
        }
    }
}

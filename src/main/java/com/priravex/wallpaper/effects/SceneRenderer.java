/*
 * Keeps parallel x and y position arrays. reset rebuilds them from the wallpaper's static
 * settings, update moves them down, and draw paints them. SceneState reuses the same motion and
 * changes only which settings are read and what shape is drawn.
 */
package com.priravex.wallpaper.effects;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.priravex.util.ScreenSize;
import com.priravex.wallpaper.Wallpaper;

import java.util.Random;

/**
 * The flower layer: small circles falling down the display, each wrapping back to the top.
 */
public class SceneRenderer {
    private static final Random random = new Random();

    /**
     * The arrays start empty, so update and draw do nothing before the first reset.
     */
    float[] x = new float[0];
    float[] y = new float[0];
    float size;
    float step;
    int height;

    public void reset() {
        build(Wallpaper.flowerNum, Wallpaper.flowerSize, Wallpaper.flowerSpeed);
    }

    /**
     * num, size and speed are the settings' values "1" to "3": ten items per step of num, spread
     * over the display.
     */
    void build(int num, int size, int speed) {
        int width = ScreenSize.getDisplayWidth();
        height = ScreenSize.getDisplayHeight();
        // Example: num 2 gives 20 items, each placed at a random point on the display.
        x = new float[num * 10];
        y = new float[num * 10];
        for (int i = 0; i < x.length; i++) {
            x[i] = random.nextFloat() * width;
            y[i] = random.nextFloat() * height;
        }
        // Example: size 3 gives a radius of 12 pixels, and speed 2 moves each item 6 pixels per
        // update.
        this.size = size * 4;
        this.step = speed * 3;
    }

    public void update() {
        for (int i = 0; i < y.length; i++) {
            y[i] += step;
            // An item wraps only once it is fully below the bottom edge, and it restarts fully
            // above the top, so it never pops in or out at the edges; x never changes.
            if (y[i] > height + size) {
                y[i] = -size;
            }
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        for (int i = 0; i < x.length; i++) {
            canvas.drawCircle(x[i], y[i], size, paint);
        }
    }
}

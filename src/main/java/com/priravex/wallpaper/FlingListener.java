/*
 * Turns horizontal flings into picture changes, but only while the engine runs as a preview. A
 * rightward fling (positive velocityX) steps back one picture and a leftward fling steps forward.
 * Each sets reloadRequested first so that loadPicture skips its time-gap check.
 */
package com.priravex.wallpaper;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingListener extends GestureDetector.SimpleOnGestureListener {
    final LiveWallpaperEngine engine;

    FlingListener(LiveWallpaperEngine engine){
        this.engine = engine;
    }
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!engine.isPreview())
            return false;

        // Flings more vertical than horizontal, or with equal magnitudes, fall through and return
        // false.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX > 0.0f) {
                engine.wallpaper.reloadRequested = true;
                engine.loadPicture(-1);
            } else if (velocityX < 0.0f) {
                engine.wallpaper.reloadRequested = true;
                engine.loadPicture(1);
            } else {
                return false;
            }
            return true;
        }

        return false;
    }
}

/*
 * Keeps one repeating main-thread loop in static fields. start cancels any previous loop, then
 * posts a Runnable that runs the ticker and reposts itself TICK_MILLIS later. stop removes the
 * pending post.
 */
package com.priravex.util;

import android.content.Context;
import android.os.Handler;

import com.priravex.wallpaper.FrameTicker;

/**
 * Runs one FrameTicker on the main thread every TICK_MILLIS until stopped. A new start replaces
 * the running ticker.
 */
public class TickScheduler {
    static final int TICK_MILLIS = 100;

    private static Handler handler;
    private static Runnable loop;

    public static void start(Context context, final FrameTicker ticker) {
        stop(context);
        // Bound to the main looper, so the ticker runs on the UI thread whichever thread calls
        // start.
        final Handler tickHandler = new Handler(context.getMainLooper());
        loop = new Runnable() {
            @Override
            public void run() {
                ticker.run();
                // Reposting after ticker.run means a slow tick pushes the next one back; 100 ms
                // between ticks gives at most ten ticks per second.
                tickHandler.postDelayed(this, TICK_MILLIS);
            }
        };
        handler = tickHandler;
        handler.post(loop);
    }

    public static void stop(Context context) {
        if (handler != null) {
            // Removing the one pending post is enough, since the loop only continues by reposting
            // itself.
            handler.removeCallbacks(loop);
            handler = null;
        }
    }
}

/*
 * Keeps the position of the current sprite in the wallpaper's pool and, on each run, advances that
 * position only after the sprite has expired.
 */
package com.priravex.wallpaper;

/**
 * Run by TickScheduler while the wallpaper is shown: moves the sprite cycle on to the next item
 * once the current one has expired.
 */
public class FrameTicker implements Runnable {
    final Wallpaper wallpaper;
    int index;

    FrameTicker(Wallpaper wallpaper, int index) {
        this.wallpaper = wallpaper;
        this.index = index;
    }

    public void run() {
        if (wallpaper.itemPool.isExpired(index)) {
            // Expired items are dropped first, then the next index is picked among those left.
            // With an empty pool this gives -1, and isExpired(-1) is false, so later runs do
            // nothing.
            index = wallpaper.itemPool.pickNext(wallpaper.itemPool.removeExpired(index));
        }
    }
}

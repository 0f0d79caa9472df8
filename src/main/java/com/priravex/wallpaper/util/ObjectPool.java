/*
 * Holds SIZE items whose expiry times are staggered by LIFETIME_MILLIS from init time, and lets a
 * caller walk them in order while dropping those that have expired. FrameTicker calls isExpired,
 * removeExpired and pickNext in that order.
 */
package com.priravex.wallpaper.util;

import android.content.Context;
import android.os.SystemClock;

import com.priravex.model.pool.PoolItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The sprites of the cycle, each expiring LIFETIME_MILLIS after the one before it.
 */
public class ObjectPool<T extends PoolItem> {
    static final int SIZE = 5;
    static final long LIFETIME_MILLIS = 10000;

    private final List<T> items = new ArrayList<T>();

    @SuppressWarnings("unchecked")
    public void init(Context context) {
        // Clearing first means init can be called again to restart the cycle from now.
        items.clear();
        long now = SystemClock.elapsedRealtime();
        for (int i = 1; i <= SIZE; i++) {
            // Example: with init at time t, the items expire at t+10s, t+20s and so on up to
            // t+50s, so they run out in index order.
            items.add((T) new PoolItem(now + i * LIFETIME_MILLIS));
        }
    }

    public boolean isExpired(int index) {
        // Out-of-range indices, including -1, count as not expired.
        return index >= 0 && index < items.size()
                && items.get(index).expiresAt <= SystemClock.elapsedRealtime();
    }

    /**
     * Drops the expired items. Returns index moved back by the items dropped at or before it, so
     * that pickNext goes on with the item that followed it.
     */
    public int removeExpired(int index) {
        // Walks backwards so that each removal does not shift the indices still to be visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (isExpired(i)) {
                items.remove(i);
                // Example: five items, index 2, items 0 to 2 expired. Each of the three removals
                // lowers index, ending at -1, and pickNext(-1) gives 0, which is the old item 3.
                if (i <= index) {
                    index--;
                }
            }
        }
        return index;
    }

    /**
     * The index after index, wrapping to 0; -1 when the pool is empty.
     */
    public int pickNext(int index) {
        if (items.isEmpty()) {
            return -1;
        }
        return (index + 1) % items.size();
    }
}

/*
 * Holds only an immutable expiry time, set once in the constructor; ObjectPool compares it with
 * the current elapsed realtime.
 */
package com.priravex.model.pool;

/**
 * One sprite of the cycle, shown until the time it expires (SystemClock.elapsedRealtime).
 */
public class PoolItem {
    public final long expiresAt;

    public PoolItem(long expiresAt) {
        this.expiresAt = expiresAt;
    }
}

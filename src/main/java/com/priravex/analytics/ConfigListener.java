/*
 * Declares two calls: one reports whether the tracker is on, and the other looks up a
 * configuration value by key name.
 */
package com.priravex.analytics;

import android.content.Context;

/**
 * Remote configuration of the tracking backend.
 */
public interface ConfigListener {
    boolean isEnabled();

    String getConfig(final Context context, final String keyName);
}

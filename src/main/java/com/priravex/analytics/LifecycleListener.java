/*
 * Extends ConfigListener with the full tracker contract. init sets the tracker up, onResume and
 * onPause bracket each visible stretch, and destroy ends it. Events go through track with no
 * value, with one value, or with a map of parameters.
 */
package com.priravex.analytics;

import android.content.Context;

import java.util.HashMap;

/**
 * The tracker: session lifecycle, events and timed sections opened by begin and closed by end.
 */
public interface LifecycleListener extends ConfigListener {
    void init(final Context context);

    void setUserId(final String userId);

    void log(final String message);

    void onPause(final Context context);

    void onResume(final Context context);

    void destroy(final Context context);

    void track(final Context context, final String eventName);

    void trackWithValue(final Context context, final String eventName, final String value);

    void trackWithParams(final Context context, final String eventName, final HashMap<String, String> params);

    /**
     * A timed section is identified only by its name string, so end must get the same name that
     * begin got.
     */
    void begin(final String name);

    void end(final String name);
}

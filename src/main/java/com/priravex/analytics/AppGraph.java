/*
 * An eagerly built singleton that owns one NoOpCallbacks tracker and one Features object; every
 * getInstance caller shares these same two objects.
 */
package com.priravex.analytics;

/**
 * Holds the app's single tracker and feature switches. The tracking backend is NoOpCallbacks.
 */
public class AppGraph {
    private static final AppGraph instance = new AppGraph();

    private final NoOpCallbacks tracker = new NoOpCallbacks();
    private final Features features = new Features();

    public static AppGraph getInstance() {
        return instance;
    }

    /**
     * Handed out as the LifecycleListener interface, so callers do not depend on the NoOpCallbacks
     * type.
     */
    public LifecycleListener getTracker() {
        return tracker;
    }

    public Features getFeatures() {
        return features;
    }
}

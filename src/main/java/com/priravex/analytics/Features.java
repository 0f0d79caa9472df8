/*
 * Holds one fixed switch; isFeedbackEnabled returns true with no lookup at all.
 */
package com.priravex.analytics;

/**
 * Feature switches of the app.
 */
public class Features {
    /**
     * Feedback goes by mail, which needs no server, so it is always on.
     */
    public boolean isFeedbackEnabled() {
        return true;
    }
}

package com.priravex.promo;

import android.content.Context;

/**
 * Stand-in for the promotion and ad SDK, which cannot be had here. There is no promotion server:
 * the lifecycle calls do nothing, and it offers no more-apps list, no update check and no delayed
 * show. Its licence side always refuses (isAllowed is false).
 */
public class AppRegistry {
    private static final AppRegistry instance = new AppRegistry();

    public static AppRegistry getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void attach(Context context) {
    }

    public void detach(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onFinish(Context context) {
    }

    public void onExit(Context context) {
    }

    public void showDelayed(Context context) {
    }

    public void showMoreApps(Context context) {
    }

    public boolean hasMoreApps(Context context) {
        return false;
    }

    public boolean isUpdateCheckEnabled() {
        return false;
    }

    public boolean isDelayedShowEnabled() {
        return false;
    }

    public boolean isAllowed(Context context) {
        return false;
    }
}

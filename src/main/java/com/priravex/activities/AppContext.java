/*
 * Stores the application context in a static field once the Application is created, so static
 * helpers can reach a Context without being handed one.
 */
package com.priravex.activities;

import android.app.Application;
import android.content.Context;

/**
 * The application class; keeps the application context for code that has none at hand.
 */
public class AppContext extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Returns null if called before onCreate has run, since the static field starts unset.
     */
    public static Context getContext() {
        return context;
    }
}

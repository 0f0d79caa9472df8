package com.priravex.activities;

import android.content.Context;

/**
 * Stand-in for the update service, whose server cannot be had here: an update request does
 * nothing.
 */
public class MyService {
    public static void requestUpdate(Context context, boolean silent) {
    }
}

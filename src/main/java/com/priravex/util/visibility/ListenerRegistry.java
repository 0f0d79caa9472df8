/*
 * Keeps a static list of VisibilityListener objects and one shared receiver for the screen on and
 * screen off broadcasts. register must be called with a context before any listener hears
 * anything. Each broadcast is passed to every listener in the list.
 */
package com.priravex.util.visibility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the listeners when the screen goes on (onVisible) or off (onHidden).
 */
public class ListenerRegistry {
    private static final List<VisibilityListener> listeners = new ArrayList<VisibilityListener>();

    private static final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than screen on, which with this filter means screen off, counts as
            // hidden.
            boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
            // Iterates over a copy, so a listener can add itself or another listener during the
            // callback without a ConcurrentModificationException.
            for (VisibilityListener listener : new ArrayList<VisibilityListener>(listeners)) {
                if (screenOn) {
                    listener.onVisible();
                } else {
                    listener.onHidden();
                }
            }
        }
    };

    public static void addListener(VisibilityListener listener) {
        // The list keeps duplicates, so a listener added twice gets each event twice.
        listeners.add(listener);
    }

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The screen on and screen off actions reach only receivers registered in code, so this
        // receiver is registered here rather than in the manifest.
        context.registerReceiver(screenReceiver, filter);
    }

    /**
     * Unregisters the receiver from context and drops context as a listener.
     */
    public static void unregister(Context context) {
        // Needs an earlier register on the same context, because unregistering a receiver that is
        // not registered throws.
        context.unregisterReceiver(screenReceiver);
        listeners.remove(context);
    }
}

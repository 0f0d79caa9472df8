/*
 * Declares the calls an action handler answers: start and shutdown bracket its use, dispatch hands
 * it a Context and an Intent, and getTargetClass reports a class.
 */
package com.priravex.analytics;

import android.content.Context;
import android.content.Intent;

public interface ActionListener {
    void start();

    void dispatch(final Context c, final Intent i);

    Class getTargetClass();

    void shutdown();
}

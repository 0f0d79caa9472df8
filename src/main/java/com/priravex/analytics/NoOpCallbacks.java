/*
 * Implements the config, lifecycle and action listener contracts in one class with empty
 * behaviour, so a single instance can fill all three roles. Every void method ignores its
 * arguments, isEnabled reports false, and getConfig and getTargetClass both return null, so
 * callers get no values and no side effects.
 */
package com.priravex.analytics;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

class NoOpCallbacks implements ConfigListener, LifecycleListener, ActionListener {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void init(final Context context) {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void setUserId(final String userId) {
    }

    @Override
    public void log(final String message) {
    }

    @Override
    public void onPause(final Context context) {
    }

    @Override
    public void onResume(final Context context) {
    }

    @Override
    public void destroy(final Context context) {
    }

    @Override
    public void track(final Context context, final String eventName) {
    }

    @Override
    public void trackWithValue(
        final Context context,
        final String eventName,
        final String value) {
    }

    @Override
    public void trackWithParams(
        final Context context,
        final String eventName,
        final HashMap<String, String> params) {
    }

    @Override
    public String getConfig(final Context context, final String keyName) {
        // Null is the only result here; if this object serves as the tracker, StatsHelper's
        // getPopupOutAdd turns it into 0 and resolveValue treats it as missing and moves on to the
        // next channel.
        return null;
    }

    @Override
    public Class getTargetClass() {
        return null;
    }

    @Override
    public void dispatch(final Context context, final Intent intent) {
    }

    @Override
    public void start() {
    }

    @Override
    public void begin(final String name) {
    }

    @Override
    public void end(final String name) {
    }
}

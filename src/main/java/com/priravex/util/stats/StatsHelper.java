/*
 * Forwards analytics events and config lookups to the tracker from AppGraph.getInstance(), and
 * derives a base app name and fallback config values. resolveValue walks numbered channels until a
 * usable value appears. The log methods pack names and parameters into track calls.
 */
package com.priravex.util.stats;

import android.content.Context;

import com.priravex.analytics.AppGraph;
import com.priravex.util.ChannelInfo;

import java.util.HashMap;

public class StatsHelper {

    /**
     * Drops the last package segment when it is "appjoy" or matches a plus three digits and an
     * optional letter, e.g. "com.x.y.a123b" gives "com.x.y"; otherwise the whole package name is
     * returned.
     */
    public final static String getBaseAppName(Context context) {
        String lastSegment = context.getPackageName();
        int i = lastSegment.lastIndexOf('.');
        lastSegment = lastSegment.substring(i + 1);
        if (lastSegment.equals("appjoy")) {
            String packageName = context.getPackageName();
            return packageName.substring(0, packageName.lastIndexOf('.'));
        } else if (lastSegment.matches("a[0-9][0-9][0-9][a-zA-Z]?")) {
            String packageName = context.getPackageName();
            return packageName.substring(0, packageName.lastIndexOf('.'));
        } else {
            return context.getPackageName();
        }
    }

    private static boolean isValidValue(String value) {
        // A value with % at both ends, such as "%x%" or "%", counts as missing just like null or
        // empty.
        return value != null && value.length() != 0 && (value.startsWith("%") == false || value.endsWith("%") == false);
    }

    private static String loadChannelValue(Context context, String key, int channel) {
        return AppGraph.getInstance().getTracker().getConfig(context, key + "_" + channel);
    }

    public static int getPopupOutAdd(Context context) {
        String value = AppGraph.getInstance().getTracker().getConfig(context, "PopupOutAdd");
        int o = 0;
        try {
            // A null or non-numeric config value leaves the result at 0.
            o = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return o;
    }

    public static String resolveValue(Context context, String key, String testValue, String defaultValue, int channel) {

        String value = null;

        // Channel 1 uses testValue, channel 3 returns defaultValue unchecked, and any other
        // channel reads config key_channel; an unusable value retries at channel + 1, so a start
        // at 0 tries key_0, then testValue, then key_2, then the default. A start above 3 never
        // reaches the default.
        if (channel == 1) {
            value = testValue;
        } else if (channel == 3) {
            return defaultValue;
        } else {
            value = loadChannelValue(context, key, channel);
        }

        if (!isValidValue(value)) {
            value = resolveValue(context, key, testValue, defaultValue, channel + 1);
        }

        return value;
    }

    public final static void logEvent(Context c, String eventName) {
        AppGraph.getInstance().getTracker().track(c, eventName);
    }

    public final static void logEventWithValue(Context c, String eventName, String value) {
        AppGraph.getInstance().getTracker().trackWithValue(c, eventName, value);
    }

    public final static void logEventWithParams(Context context, String eventName, String... params) {
        HashMap<String, String> aparams = new HashMap<String, String>();
        // Arguments are key, value pairs; an odd last item is dropped and a repeated key keeps its
        // last value, e.g. ("a","1","b") gives {a=1}.
        int length = params.length / 2;
        for (int i = 0; i < length; i++) {
            aparams.put(params[i * 2], params[i * 2 + 1]);
        }
        AppGraph.getInstance().getTracker().trackWithParams(context, eventName, aparams);
    }

    public final static void logDecode(Context c, String eventName, String value) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", ChannelInfo.getPackageId());
        params.put("np", c.getPackageName());
        String channel = ChannelInfo.getChannel();
        if (channel != null) {
            params.put("ext", channel);
        }

        if (eventName != null) {
            params.put(eventName, value);
        }

        AppGraph.getInstance().getTracker().trackWithParams(c, "decode", params);
    }
}

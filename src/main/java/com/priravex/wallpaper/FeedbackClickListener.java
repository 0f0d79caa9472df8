/*
 * A preference click handler that builds a mailto intent from the feedback address string and
 * starts it through the settings activity it was constructed with.
 */
package com.priravex.wallpaper;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.priravex.util.ChannelInfo;

/**
 * Opens a mail to the feedback address, with the app's name and version as its subject.
 */
class FeedbackClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;
    FeedbackClickListener(WallpaperSettings settings){
        this.settings = settings;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps; the address travels in
        // the URI, not as an extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + settings.getString(R.string.feedback_email)));
        // Example: app name Foo and version 1.0 give the subject Foo 1.0.
        intent.putExtra(Intent.EXTRA_SUBJECT,
                settings.getString(R.string.app_name) + " " + ChannelInfo.getVersionName(settings));
        // The settings activity both supplies the strings and starts the mail app, since the
        // listener holds no context of its own.
        settings.startActivity(intent);
        return true;
    }
}

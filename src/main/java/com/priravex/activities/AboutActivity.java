/*
 * Shows a plain About screen built in code with no layout resource: one padded TextView holding
 * the app name, the version from ChannelInfo, and the feedback label with its address.
 */
package com.priravex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.priravex.util.ChannelInfo;
import com.priravex.wallpaper.R;

/**
 * Shows the app's name, its version and where to write.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        // The three parts are joined with newline characters, so the single TextView shows them as
        // three lines.
        text.setText(getString(R.string.app_name) + "\n"
                + ChannelInfo.getVersionName(this) + "\n"
                + getString(R.string.feedback) + ": " + getString(R.string.feedback_email));
        setContentView(text);
    }
}

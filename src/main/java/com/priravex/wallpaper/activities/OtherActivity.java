/*
 * Has no screen of its own: onCreate starts a store search for the query string and finishes at
 * once, so Back returns to the caller.
 */
package com.priravex.wallpaper.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.priravex.wallpaper.R;

/**
 * The app's own "more apps": opens the store's search for the maker's apps and finishes.
 */
public class OtherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query string from resources goes into the URI as it stands, with no encoding added
        // here.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=" + getString(R.string.more_apps_query))));
        finish();
    }
}

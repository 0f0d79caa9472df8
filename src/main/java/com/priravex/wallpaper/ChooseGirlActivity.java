/*
 * Shows the picture names from a string array as a multiple-choice list and checks the rows that
 * WallpaperUtils reads from the stored preference. On every pause it writes the checked row
 * positions back as a comma-joined string. List positions double as picture indices, so the string
 * array must line up with WallpaperUtils' pictures.
 */
package com.priravex.wallpaper;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.priravex.wallpaper.gallery.WallpaperUtils;

/**
 * Lists the pictures, checked as stored in "girls"; leaving the screen stores the checked ones
 * back, which the engine listens to.
 */
public class ChooseGirlActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
                getResources().getStringArray(R.array.picture_names)));
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // With no stored value, readChosen returns every index, so all rows start checked.
        for (int index : WallpaperUtils.readChosen(this)) {
            getListView().setItemChecked(index, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SparseBooleanArray checked = getListView().getCheckedItemPositions();
        StringBuilder girls = new StringBuilder();
        for (int i = 0; i < getListAdapter().getCount(); i++) {
            // SparseBooleanArray returns false for positions never touched, so only checked rows
            // are written.
            if (checked.get(i)) {
                if (girls.length() > 0) {
                    girls.append(',');
                }
                // Example: with rows 0 and 2 checked, the stored string is 0,2.
                girls.append(i);
            }
        }
        // When nothing is checked, an empty string is stored, and readChosen treats empty as all
        // pictures. commit writes synchronously, before the activity goes on to stop.
        getSharedPreferences("wallpaper", Context.MODE_PRIVATE).edit().putString("girls", girls.toString()).commit();
    }
}

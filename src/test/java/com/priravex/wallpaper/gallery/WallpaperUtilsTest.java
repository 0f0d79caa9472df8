/*
 * Checks how WallpaperUtils picks pictures from the chosen list stored under "girls". choose
 * writes that list and calls reload, and select, next and previous are then called with a current
 * index.
 */
package com.priravex.wallpaper.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperUtilsTest {

    private static void choose(String girls) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("wallpaper", 0).edit().putString("girls", girls).commit();
        // commit writes before reload reads, so reload sees the new list.
        WallpaperUtils.reload(app);
    }

    @Test
    public void selectionFollowsTheChosenPictures() {
        choose("1");
        assertEquals(1, WallpaperUtils.select(1));
        assertEquals(1, WallpaperUtils.next(1));
        assertEquals(1, WallpaperUtils.previous(-1));

        // With 0 and 2 chosen, next wraps from 2 to 0 and previous from 0 to 2; select(0) gives 2,
        // the other chosen one, and next from the unchosen 1 gives 0.
        choose("0,2");
        assertEquals(2, WallpaperUtils.select(0));
        assertEquals(0, WallpaperUtils.next(-1));
        assertEquals(0, WallpaperUtils.next(2));
        assertEquals(2, WallpaperUtils.previous(0));
        assertEquals(0, WallpaperUtils.next(1));

        choose("");
        assertEquals(1, WallpaperUtils.next(0));
        assertEquals(2, WallpaperUtils.previous(0));
        // Over ten tries, select(1) never returns the current picture while others can be picked.
        for (int i = 0; i < 10; i++) {
            assertNotEquals(1, WallpaperUtils.select(1));
        }
    }
}

/*
 * Maps picture indices to drawable ids and keeps the chosen indices in a static array loaded by
 * init or reload. next, previous and select move among the chosen indices. reload must run again
 * after a new choice is stored, or navigation keeps using the old list.
 */
package com.priravex.wallpaper.gallery;

import android.content.Context;

import com.priravex.wallpaper.R;

import java.util.Random;

/**
 * The pictures, by index, and the chosen ones among them. The "wallpaper" preference "girls" holds
 * the chosen indices joined by commas; missing or empty means all.
 */
public class WallpaperUtils {
    /**
     * Index i means PICTURES[i]; the stored choice and ChooseGirlActivity's row positions use the
     * same numbering.
     */
    static final int[] PICTURES = {R.drawable.girl1, R.drawable.girl2, R.drawable.girl3};

    private static final Random random = new Random();
    /**
     * Null until init or reload runs; next, previous and select all read it.
     */
    private static int[] chosen;

    public static void init(Context context) {
        reload(context);
    }

    public static void reload(Context context) {
        chosen = readChosen(context);
    }

    /**
     * The chosen indices stored in context's preferences.
     */
    public static int[] readChosen(Context context) {
        String girls = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE).getString("girls", "");
        // An empty string, as with no stored value, yields every index from 0 to PICTURES.length -
        // 1 in order.
        if (girls.length() == 0) {
            int[] all = new int[PICTURES.length];
            for (int i = 0; i < all.length; i++) {
                all[i] = i;
            }
            return all;
        }
        String[] parts = girls.split(",");
        int[] indices = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Example: 0,2 becomes {0, 2}; a part that is not a number makes parseInt throw.
            indices[i] = Integer.parseInt(parts[i]);
        }
        return indices;
    }

    private static int position(int index) {
        for (int i = 0; i < chosen.length; i++) {
            if (chosen[i] == index) {
                return i;
            }
        }
        // -1 marks an index that is not in the chosen list.
        return -1;
    }

    /**
     * The chosen picture after index, wrapping; the first when index is not chosen.
     */
    public static int next(int index) {
        int pos = position(index);
        // Example: with chosen {0, 2}, index 2 is at position 1, so (1 + 1) % 2 = 0 gives picture
        // 0.
        return pos < 0 ? chosen[0] : chosen[(pos + 1) % chosen.length];
    }

    /**
     * The chosen picture before index, wrapping; the first when index is not chosen.
     */
    public static int previous(int index) {
        int pos = position(index);
        // Adding chosen.length before the modulo keeps the position non-negative: with chosen {0,
        // 2} and index 0 at position 0, (0 - 1 + 2) % 2 = 1 gives picture 2.
        return pos < 0 ? chosen[0] : chosen[(pos - 1 + chosen.length) % chosen.length];
    }

    /**
     * A chosen picture other than index, at random; the only one when one is chosen.
     */
    public static int select(int index) {
        if (chosen.length == 1) {
            return chosen[0];
        }
        int picked;
        do {
            // Draws again until the result differs from index; with two chosen pictures and index
            // among them, each draw has even odds.
            picked = chosen[random.nextInt(chosen.length)];
        } while (picked == index);
        return picked;
    }

    public static int getResourceId(int index) {
        // index is not checked here; it must lie from 0 to PICTURES.length - 1.
        return PICTURES[index];
    }
}

/*
 * Restricts the time gap field to the ten digits and a plain number input type, so signs, decimal
 * points and spaces are refused.
 */
package com.priravex.wallpaper;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * The time gap field takes digits only.
 */
class TimeGapKeyListener extends NumberKeyListener {
    final WallpaperSettings settings;

    TimeGapKeyListener(WallpaperSettings settings){
        this.settings = settings;
    }

    @Override
    protected char[] getAcceptedChars() {
        return new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    }

    /**
     * TYPE_CLASS_NUMBER with no signed or decimal flags matches the digit-only set above.
     */
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }
}

package com.priravex.promo;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the billing SDK, which cannot be had here. It answers unpaid: the purchase screen
 * is a toast and never calls back, and isPurchased stays false unless a test's own call sets it.
 */
public class PurchaseHelper {
    private static boolean purchased = false;

    public static void showPurchase(Activity activity, PurchaseListener listener) {
        Toast.makeText(activity, "Purchases are not available", Toast.LENGTH_LONG).show();
    }

    public static boolean isPurchased() {
        return purchased;
    }

    /**
     * For tests only.
     */
    public static void setPurchased(boolean value) {
        purchased = value;
    }
}

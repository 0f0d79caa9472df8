/*
 * Purchase listener that keeps the OptionChangeListener which opened the purchase flow.
 */
package com.priravex.wallpaper;

import com.priravex.promo.PurchaseListener;

class PurchaseCallback implements PurchaseListener {
    final OptionChangeListener listener;

    PurchaseCallback(OptionChangeListener listener){
        this.listener = listener;
    }
}

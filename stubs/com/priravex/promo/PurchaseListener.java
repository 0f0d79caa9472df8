package com.priravex.promo;

/**
 * Stand-in for the billing SDK's purchase callback; the stand-in billing never calls it back.
 */
public interface PurchaseListener {
}

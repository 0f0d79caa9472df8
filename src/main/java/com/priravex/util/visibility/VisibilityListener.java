/*
 * Declares two callbacks that ListenerRegistry invokes when the screen turns on or off.
 */
package com.priravex.util.visibility;

public interface VisibilityListener {
    void onVisible();

    void onHidden();
}

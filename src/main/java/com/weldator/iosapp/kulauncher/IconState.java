/*
 * Holds an item's current drawing state and the manager that repaints when the state changes.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Canvas;

/**
 * How an item's icon is drawn now; the icon manager it is attached to redraws the screen when it changes.
 */
class IconState {

    final ItemInfo item;
    IconManager manager;

    IconState(ItemInfo item) {
        this.item = item;
    }

    void attach(IconManager manager) {
        // The manager stays null until attach is called.
        this.manager = manager;
    }

    /** Draws what goes behind the icon whose top-left is (x, y). */
    void drawBehind(Canvas canvas, int x, int y, int size) {
    }
}

/*
 * Holds static drawing defaults that every item shares.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * What items draw with when their page gives them nothing else.
 */
public class IconRenderer {

    /**
     * It is a TextPaint, so it can measure and draw titles as well as bitmaps.
     */
    public static Paint defaultPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /** The icon's inset in its cell; the cells are as wide as the icons. */
    public static int iconOffset = 0;
}

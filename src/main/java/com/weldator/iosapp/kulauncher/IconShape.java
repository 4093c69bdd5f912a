/*
 * Builds the rounded-square clip path once per icon size and lazily paints a matching veil bitmap.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The outline every icon is clipped to: a rounded square of the icon size.
 */
public class IconShape {

    final int size;
    final Path path = new Path();

    IconShape(int size) {
        this.size = size;
        // The corner radius is 22% of the side; a 100-pixel icon gets 22-pixel corners.
        this.path.addRoundRect(new RectF(0, 0, size, size), size * 0.22f, size * 0.22f, Path.Direction.CW);
    }

    private Bitmap overlay;

    /** The grey veil drawn over a recommended app's icon until its download starts. */
    public Bitmap getOverlay() {
        // The veil is built on first use and then reused, holding size×size ARGB pixels for the
        // shape's lifetime.
        if (overlay == null) {
            overlay = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Half-alpha white is filled only inside the rounded path, so the corners stay
            // transparent.
            paint.setColor(0x80FFFFFF);
            new Canvas(overlay).drawPath(path, paint);
        }
        return overlay;
    }
}

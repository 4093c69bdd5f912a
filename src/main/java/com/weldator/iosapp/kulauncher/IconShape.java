package com.weldator.iosapp.kulauncher;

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
        this.path.addRoundRect(new RectF(0, 0, size, size), size * 0.22f, size * 0.22f, Path.Direction.CW);
    }
}

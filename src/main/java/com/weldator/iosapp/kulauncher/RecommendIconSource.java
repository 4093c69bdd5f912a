/*
 * Supplies a recommended app's icon by package name. If the source was built with a bitmap, that
 * bitmap is first stored for the package. Whatever is stored is then read back and drawn, scaled,
 * into an iconSize square clipped to Home's icon shape. loadTitle returns null.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.weldator.recommend.App;

/**
 * A recommended app's icon in the launcher's icon shape: the picture it came with, which is stored for its
 * package, else the one stored before. Its title is the stored one.
 */
final class RecommendIconSource implements ItemSource {

    final Home home;
    final Bitmap icon;

    RecommendIconSource(Home home, Bitmap icon) {
        this.home = home;
        this.icon = icon;
    }

    @Override
    public Bitmap loadIcon(ComponentName component) {
        App app = new App(null, null, null, component.getPackageName());
        if (icon != null) {
            // Storing before reading means getIcon returns the picture just given rather than an
            // older one.
            app.saveIcon(home, icon);
        }
        Bitmap bitmap = app.getIcon(home);
        int size = home.layoutConfig.iconSize;
        Bitmap shaped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shaped);
        canvas.clipPath(home.iconShape.path);
        // A null source rect draws the whole bitmap stretched to the square, and the filter flag
        // smooths that scaling.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, size, size), new Paint(Paint.FILTER_BITMAP_FLAG));
        return shaped;
    }

    @Override
    public CharSequence loadTitle(ComponentName component) {
        return null;
    }
}

/*
 * Animates a fading ring for one app on one layout, timed from its first visible frame. It keeps
 * itself alive by scheduling redraws and clears its own reference on the item when it is done.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;

/**
 * A pulsing ring around an app's icon, drawn by the page or dock that holds it for three seconds from its
 * first draw; then it takes itself off the app. The dock holds it back while its highlight is pending.
 */
final class ItemIndicator {

    private static final long DURATION = 3000L;
    final SpringBoardPage layout;
    final AppItem item;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means the ring has not been drawn yet.
     */
    private long start = -1;

    ItemIndicator(SpringBoardPage layout, AppItem item) {
        this.layout = layout;
        this.item = item;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFD54F);
    }

    void draw(Canvas canvas) {
        // This returns before start is set, so time the dock spends holding the ring back does not
        // count toward the three seconds.
        if (layout == layout.home.dockBar && layout.home.dockBar.highlightPending) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (start < 0) {
            start = now;
        }
        int slot = layout.indexOf(item);
        // The ring also ends as soon as the item is no longer in this layout (indexOf gives -1).
        if (slot < 0 || now - start > DURATION) {
            item.indicator = null;
            return;
        }
        int size = layout.home.layoutConfig.iconSize;
        Point at = layout.getIconLocation(slot);
        paint.setStrokeWidth(size / 12f);
        // Alpha swings from 55 to 255 around 155. The cosine period is 2π·150 ≈ 942 ms, so the
        // ring pulses about three times in 3000 ms.
        paint.setAlpha((int) (155 + 100 * Math.cos((now - start) / 150.0)));
        canvas.drawCircle(at.x + size / 2f, at.y + size / 2f, size * 0.62f, paint);
        // Asks for the next frame about 50 ms later, which keeps the pulse running until the
        // item's indicator is cleared.
        layout.postInvalidateDelayed(50L);
    }
}

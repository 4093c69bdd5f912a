/*
 * Renders an analog clock bitmap as an item's icon. It finds the page showing the item, paints a
 * white face with twelve ticks and hour and minute hands for the current time, puts the bitmap
 * into item.icon, and makes the page redraw. A single Paint is reused for the ticks and both
 * hands.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Calendar;

/**
 * Draws the clock app's icon as a clock face showing the time.
 */
final class ClockWidget {

    final Home home;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ClockWidget(Home home) {
        this.home = home;
    }

    /** Draws the time now as the item's icon, if the item is still in the dock or on a page, and redraws it. */
    void validateForClock(LauncherItem item) {
        // The dock is checked first, then pages 1 to getPageCount; an item found in neither gets
        // no new icon.
        SpringBoardPage page = home.dockBar.indexOf(item) >= 0 ? home.dockBar : null;
        for (int screen = 1; page == null && screen <= home.getPageCount(); screen++) {
            page = home.getPage(screen).indexOf(item) >= 0 ? home.getPage(screen) : null;
        }
        if (page == null) {
            return;
        }
        int size = home.layoutConfig.iconSize;
        float center = size / 2f;
        Bitmap face = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(face);
        canvas.drawColor(0xFFFFFFFF);
        paint.setColor(0xFF202020);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int hour = 0; hour < 12; hour++) {
            paint.setStrokeWidth(size / 40f);
            canvas.save();
            // Ticks are 30 degrees apart (360 / 12); each is drawn at the top and rotated about
            // the center.
            canvas.rotate(hour * 30, center, center);
            // Each tick runs from 8% to 16% of the size, measured down from the top edge.
            canvas.drawLine(center, size * 0.08f, center, size * 0.16f, paint);
            canvas.restore();
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.MINUTE);
        // HOUR is the 12-hour field (0 to 11), and the minutes move the hour hand smoothly: 3:30
        // gives (3 + 0.5) * 30 = 105 degrees clockwise from 12.
        hand(canvas, (now.get(Calendar.HOUR) + minute / 60f) * 30, size * 0.25f, size / 14f, center);
        // 6 degrees per minute, so 15 minutes points at 90 degrees, the three o'clock position;
        // seconds are not shown.
        hand(canvas, minute * 6, size * 0.36f, size / 20f, center);
        item.icon = face;
        // The page's back buffer still holds the old icon, so it is released before invalidate
        // makes the page redraw.
        page.releaseBackBuffer();
        page.invalidate();
    }

    private void hand(Canvas canvas, float degrees, float length, float width, float center) {
        paint.setStrokeWidth(width);
        canvas.save();
        canvas.rotate(degrees, center, center);
        canvas.drawLine(center, center, center, center - length, paint);
        canvas.restore();
    }
}

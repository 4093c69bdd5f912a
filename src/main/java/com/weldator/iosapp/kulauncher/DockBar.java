/*
 * A one-row page for the dock that reports screen 0 to the rest of the launcher and lays its icons
 * out left to right along a single row. When indicatorVisible is set it also paints the page dots
 * above the icons. refresh releases the back buffer before it invalidates, so the next draw builds
 * the icons again.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * The one row of icons below the pages, stored as screen 0, with the page dots above it while they show.
 */
public class DockBar extends SpringBoardPage {

    boolean indicatorVisible;
    /** Set while a located app's mark waits for the search panel to go. */
    boolean highlightPending;
    final SpringBoardPage iconLayout = this;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    DockBar(Home home) {
        super(home);
        setBackgroundColor(0x40FFFFFF);
    }

    /** Redraws the icons from scratch. */
    void refresh() {
        releaseBackBuffer();
        invalidate();
    }

    @Override
    int getScreen() {
        return 0;
    }

    @Override
    public Point getIconLocation(int index) {
        LayoutConfig config = home.layoutConfig;
        // Every slot sits at paddingTop, and x moves one cell plus the gap per index, so index 2
        // lands at paddingLeft + 2 * (cellWidth + horizontalGap).
        return new Point(config.paddingLeft + index * (config.cellWidth + config.horizontalGap), config.paddingTop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorVisible) {
            int count = home.getPageCount();
            float step = home.layoutConfig.paddingTop * 0.6f;
            // This centres the dots: count dots spaced step apart span (count - 1) * step, so with
            // 4 pages and a step of 12 the first dot sits at width / 2 - 18.
            float x = (getWidth() - (count - 1) * step) / 2;
            // Pages are counted from 1 to match currentPage; the current page's dot is opaque and
            // the others are half transparent.
            for (int page = 1; page <= count; page++, x += step) {
                dotPaint.setColor(page == home.currentPage ? 0xFFFFFFFF : 0x80FFFFFF);
                canvas.drawCircle(x, home.layoutConfig.paddingTop / 2f, step / 5, dotPaint);
            }
        }
    }

    // Editing: the place kept for a folder that opens from the dock.
    boolean placeholderVisible;
    Object placeholder;

    void relayout() {
        refresh();
    }
}

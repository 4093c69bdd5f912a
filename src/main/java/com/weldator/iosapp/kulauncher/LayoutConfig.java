package com.weldator.iosapp.kulauncher;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The home screen's grid, worked out from the screen: pages of rows x columns cells, and a dock of one row
 * of as many cells below them.
 */
final class LayoutConfig {

    static int cellsPerPage;

    int columns = 4;
    int rows = 5;
    int iconSize;
    int cellWidth;
    int cellHeight;
    int horizontalGap;
    int verticalGap;
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    int pageWidth;
    int pageHeight;
    int dockHeight;
    boolean portrait;
    boolean skipBackBuffer;
    /** The setting that turns the pull-down gesture off. */
    boolean pullDownDisabled;

    LayoutConfig(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = metrics.density;
        portrait = metrics.heightPixels >= metrics.widthPixels;
        pageWidth = metrics.widthPixels;
        iconSize = (int) (56 * dp);
        cellWidth = iconSize;
        cellHeight = iconSize + (int) (24 * dp);
        horizontalGap = (pageWidth - columns * cellWidth) / (columns + 1);
        paddingLeft = horizontalGap;
        paddingRight = horizontalGap;
        paddingTop = (int) (20 * dp);
        paddingBottom = (int) (4 * dp);
        dockHeight = paddingTop + cellHeight + paddingBottom;
        int free = metrics.heightPixels - dockHeight - paddingTop - paddingBottom - rows * cellHeight;
        verticalGap = Math.max(0, free / rows);
        pageHeight = paddingTop + rows * cellHeight + (rows - 1) * verticalGap + paddingBottom;
        cellsPerPage = rows * columns;
    }
}

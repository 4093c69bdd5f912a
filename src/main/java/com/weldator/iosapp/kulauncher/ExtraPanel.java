/*
 * A horizontal strip of extra pages; relayout sets each child's layout width to home.pageWidth and
 * requests a layout, so it needs to run whenever the page width changes.
 */
package com.weldator.iosapp.kulauncher;

import android.widget.LinearLayout;

/**
 * The row of extra pages beside the home pages, each a page wide.
 */
class ExtraPanel extends LinearLayout {

    final Home home;

    ExtraPanel(Home home) {
        super(home);
        this.home = home;
    }

    /** Gives every extra page the current page width. */
    void relayout() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().width = home.pageWidth;
            getChildAt(i).requestLayout();
        }
    }
}

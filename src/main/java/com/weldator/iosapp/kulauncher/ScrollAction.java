/*
 * Picks the folder scroller or the page scroller, turns scrollX into the nearest page and steps
 * one page according to forward. It animates there over 250 ms only if that page is in range.
 * onFinish is posted 250 ms later on Home's handler even when no scroll happened. forward and
 * onFinish are set by the caller before each run.
 */
package com.weldator.iosapp.kulauncher;

import android.animation.ObjectAnimator;
import android.widget.HorizontalScrollView;

/**
 * Scrolls the pages, or the open folder's pages, one page forward or back while a dragged icon is held at
 * the edge, then runs onFinish.
 */
final class ScrollAction implements Runnable {

    final Home home;
    final boolean inFolder;
    boolean forward;
    Runnable onFinish;

    ScrollAction(Home home, boolean inFolder) {
        this.home = home;
        this.inFolder = inFolder;
    }

    @Override
    public void run() {
        HorizontalScrollView view = inFolder ? home.folderScroller : home.pageScroller;
        // Home pages run from 1 and folder pages from 0. For example, scrollX 2100 at pageWidth
        // 1080 rounds to page 2, and forward makes it 3.
        int first = inFolder ? 0 : 1;
        int last = inFolder ? home.folderPages.getChildCount() - 1 : home.getPageCount();
        int page = Math.round(view.getScrollX() / (float) home.pageWidth) + (forward ? 1 : -1);
        if (page >= first && page <= last) {
            ObjectAnimator.ofInt(view, "scrollX", page * home.pageWidth).setDuration(250).start();
        }
        if (onFinish != null) {
            home.handler.postDelayed(onFinish, 250);
        }
    }
}

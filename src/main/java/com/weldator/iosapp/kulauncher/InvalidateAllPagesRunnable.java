/*
 * Redraws every springboard page after a scroll animation. ScrollAnimatorListener posts it 100 ms
 * after the animation ends, and it invalidates pages 1 through getPageCount, skipping any page
 * that getPage returns as null.
 */
package com.weldator.iosapp.kulauncher;

final class InvalidateAllPagesRunnable implements Runnable {
    final ScrollAnimatorListener parent;

    InvalidateAllPagesRunnable(ScrollAnimatorListener parent) {
        this.parent = parent;
    }

    public final void run() {
        int pageCount = this.parent.home.getPageCount();
        int pos = 1;
        while (pos <= pageCount) {
            SpringBoardPage page = this.parent.home.getPage(pos);
            if (page != null) {
                page.invalidate();
            }
            pos += 1;
        }
    }
}

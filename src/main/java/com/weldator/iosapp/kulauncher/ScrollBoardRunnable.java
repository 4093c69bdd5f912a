/*
 * Reapplies ReloadLayoutRunnable's scroll, position times pageWidth, reading both values when it
 * runs rather than when it was posted.
 */
package com.weldator.iosapp.kulauncher;

final class ScrollBoardRunnable implements Runnable {
    final ReloadLayoutRunnable parent;

    ScrollBoardRunnable(ReloadLayoutRunnable reloadLayoutRunnable) {
        this.parent = reloadLayoutRunnable;
    }

    public final void run() {
        this.parent.home.pageScroller.scrollTo(this.parent.position * this.parent.home.pageWidth, 0);
    }

}

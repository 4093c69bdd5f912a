/*
 * Invalidates every springboard page of a Home, walking one-based indices from 1 to getPageCount
 * inclusive and skipping null pages. The count is read once, before the loop.
 */
package com.weldator.iosapp.kulauncher;

final class InvalidatePagesRunnable implements Runnable {
    final Home home;

    InvalidatePagesRunnable(Home home) {
        this.home = home;
    }

    public final void run() {
        int pageCount = this.home.getPageCount();
        int pos = 1;
        while (pos <= pageCount) {
            SpringBoardPage page = this.home.getPage(pos);
            if (page != null) {
                page.invalidate();
            }
            pos += 1;
        }
    }
}

/*
 * Forces a full redraw of the home screen: first the content view and dock bar, then pages 1 to
 * getPageCount, then extra pages 1 to getExtraPageCount.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class InvalidateRunnable implements Runnable {
    final Home home;

    InvalidateRunnable(Home home) {
        this.home = home;
    }

    public final void run() {
        this.home.contentView.invalidate();
        this.home.dockBar.invalidate();
        int pos = 1;
        // Both counts are reread on every pass, so pages added or removed during the loop change
        // where it stops; null entries are skipped.
        while (pos <= this.home.getPageCount()) {
            View view = this.home.getPage(pos);
            if (view != null) {
                view.invalidate();
            }
            pos += 1;
        }
        pos = 1;
        while (pos <= this.home.getExtraPageCount()) {
            View view = this.home.getExtraPage(pos);
            if (view != null) {
                view.invalidate();
            }
            pos += 1;
        }
    }
}

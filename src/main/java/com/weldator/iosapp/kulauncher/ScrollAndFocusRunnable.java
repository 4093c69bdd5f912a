/*
 * Opens the folder at index modulo cellsPerPage, which is its slot on the scrolled-to page (index
 * 23 with 20 cells per page gives slot 3), then posts FocusAppRunnable 500 ms later.
 */
package com.weldator.iosapp.kulauncher;

import android.os.Handler;

final class ScrollAndFocusRunnable implements Runnable {
    final OpenAppRunnable parent;

    ScrollAndFocusRunnable(OpenAppRunnable parent){
        this.parent = parent;
    }

    public final void run() {
        try {
            // If openFolder throws, the exception is swallowed and FocusAppRunnable is never
            // posted.
            parent.owner.home.workspace.openFolder(parent.index % LayoutConfig.cellsPerPage, false);
            new Handler().postDelayed(new FocusAppRunnable(this), 500L);
        } catch (Exception ignored) {
        }
    }

}

/*
 * Reveals the first home page. It hides the overlay only if it is visible, sets page 1 fully
 * opaque at 255 when that page exists, and runs the optional callback last.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class ShowPageRunnable implements Runnable {
    final Runnable callback;
    final Home home;
    ShowPageRunnable(Home home,Runnable callback){
        this.home = home;
        this.callback = callback;
    }
    public final void run() {
        if (this.home.overlay.getVisibility() == View.VISIBLE) {
            this.home.hideOverlay();
        }
        SpringBoardPage page = this.home.getPage(1);
        if (page != null) {
            page.setOpacity(255);
        }
        if (this.callback != null) {
            this.callback.run();
        }
    }

}

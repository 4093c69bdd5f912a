/*
 * Settles Home after a page switch. It pre-renders the neighbouring back buffers, shows the dock
 * and schedules a page refresh at 500 ms. Unless suppressAutoHide is set, it also schedules an
 * indicator hide at 2000 ms, then resets state to 0.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class PageSwitchRunnable implements Runnable {
    final int position;
    final Home home;
    PageSwitchRunnable(Home home,int position){
        this.home = home;
        this.position = position;
    }
    public final void run() {
        int previous = this.position - 1;
        int next = this.position + 1;
        // pre-render the neighbouring pages
        if (!RenderSettings.disableBackBuffer) {
            // Pages are numbered from 1, so page 1 has no previous page and page getPageCount has
            // no next; for example, position 1 pre-renders only page 2.
            if (previous > 0) {
                this.home.getPage(previous).drawBackBufferInBackground();
            }
            if (next <= this.home.getPageCount()) {
                this.home.getPage(next).drawBackBufferInBackground();
            }
        }
        this.home.dockBar.setVisibility(View.VISIBLE);
        this.home.handler.postDelayed(new RefreshPagesRunnable(this.home), 500L);
        if (!this.home.suppressAutoHide) {
            this.home.handler.postDelayed(new DelayedHideRunnable(this.home), 2000L);
        }
        this.home.state = 0;
    }

}

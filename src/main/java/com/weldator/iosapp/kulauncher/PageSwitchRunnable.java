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
        int pos = this.position - 1;
        int pos2 = this.position + 1;
        // pre-render the neighbouring pages
        if (!RenderSettings.disableBackBuffer) {
            if (pos > 0) {
                this.home.getPage(pos).drawBackBufferInBackground();
            }
            if (pos2 <= this.home.getPageCount()) {
                this.home.getPage(pos2).drawBackBufferInBackground();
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

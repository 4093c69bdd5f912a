package com.weldator.iosapp.kulauncher;

final class ScrollPositionListener implements Home.ScrollListener {
    final int[] lastPage;
    final Home home;

    ScrollPositionListener(Home home, int[] lastPage) {
        this.home = home;
        this.lastPage = lastPage;
    }

    public final void onScrolled(int scrollX) {
        if (!RenderSettings.disableBackBuffer) {
            int i = scrollX / this.home.pageWidth;
            if (i != this.lastPage[0]) {
                // free a page that is now out of reach and pre-render the one before
                int j = i - 1;
                int k = i + 2;
                if (k < -1 + this.home.pageContainer.getChildCount()) {
                    this.home.getPage(k).releaseBackBuffer();
                }
                if ((!RenderSettings.disableBackBuffer) && (j > 0)) {
                    this.home.getPage(j).drawBackBufferInBackground();
                }
                this.lastPage[0] = i;
            }
        }
    }

}

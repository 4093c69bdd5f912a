/*
 * Keeps back buffers near the visible page. When a scroll enters a new page, it frees the page two
 * ahead and pre-renders the one behind. lastPage is a one-element array whose slot is shared with
 * the creator.
 */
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
            // pageWidth must be non-zero here. For example, pageWidth 720 and scrollX 1500 give
            // page 2, which frees page 4 if 4 < childCount - 1 and pre-renders page 1.
            int page = scrollX / this.home.pageWidth;
            if (page != this.lastPage[0]) {
                // free a page that is now out of reach and pre-render the one before
                int previous = page - 1;
                int distant = page + 2;
                if (distant < this.home.pageContainer.getChildCount() - 1) {
                    this.home.getPage(distant).releaseBackBuffer();
                }
                if ((!RenderSettings.disableBackBuffer) && (previous > 0)) {
                    this.home.getPage(previous).drawBackBufferInBackground();
                }
                this.lastPage[0] = page;
            }
        }
    }

}

/*
 * Hides the search keyboard as soon as the user starts dragging the list
 * (SCROLL_STATE_TOUCH_SCROLL). Flings, idle transitions and per-frame scroll callbacks leave the
 * keyboard alone.
 */
package com.weldator.iosapp.kulauncher;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final Home home;

    ListScrollListener(Home home) {
        this.home = home;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            this.home.searchInput.hideKeyboard();
        }
    }
}

/*
 * Defers icon loading in the app-management list until scrolling stops. Scroll-position callbacks
 * are ignored. ActivityAppManagement.loadVisibleIcons runs only when the list settles into
 * SCROLL_STATE_IDLE, so rows that are flung past are never loaded.
 */
package com.weldator.iosapp.kulauncher;

import android.widget.AbsListView;

final class AppManagementScrollListener implements AbsListView.OnScrollListener {
    final ActivityAppManagement management;

    AppManagementScrollListener(ActivityAppManagement management) {
        this.management = management;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            this.management.loadVisibleIcons();
        }
    }
}

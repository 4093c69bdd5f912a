/*
 * Repaints every visible page container and clears per-item draw state for one Home.
 */
package com.weldator.iosapp.kulauncher;

/**
 * Redraws the pages, the dock and an open folder when an icon's state changes, and forgets the state of an
 * icon that leaves.
 */
final class IconManager {

    final Home home;

    IconManager(Home home) {
        this.home = home;
    }

    void redraw() {
        home.dockBar.refresh();
        // Every child of both containers must be a SpringBoardPage, or the cast throws.
        for (int i = 0; i < home.pageContainer.getChildCount(); i++) {
            ((SpringBoardPage) home.pageContainer.getChildAt(i)).refresh();
        }
        for (int i = 0; i < home.folderPages.getChildCount(); i++) {
            ((SpringBoardPage) home.folderPages.getChildAt(i)).refresh();
        }
    }

    void release(ItemInfo item) {
        // With the state gone, the item draws as an item with no state.
        item.iconState = null;
    }
}

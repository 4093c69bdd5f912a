/*
 * Climbs through FocusAppRunnable to its OpenAppRunnable to find the app, then attaches an
 * ItemIndicator for the folder page that holds the app and invalidates the indicator's layout.
 */
package com.weldator.iosapp.kulauncher;

/** Marks the located app in the folder opened on the page the launcher scrolled to. */
final class FocusAppCallback implements Runnable {

    final FocusAppRunnable parent;

    FocusAppCallback(FocusAppRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        OpenAppRunnable open = parent.parent.parent;
        AppItem app = (AppItem) open.item.data;
        // Each folder page holds cellsPerPage items, so the position divided by it picks the page:
        // if cellsPerPage were 9, position 20 would be page 2.
        app.indicator = new ItemIndicator((SpringBoardPage) open.owner.home.folderPages.getChildAt(open.target.position / LayoutConfig.cellsPerPage), app);
        app.indicator.layout.invalidate();
    }
}

/*
 * Takes the folderPages child at target.position / cellsPerPage as the page holding the slot,
 * attaches a new ItemIndicator for the app item to it, and redraws through the indicator's layout.
 * parent.item.data must be an AppItem.
 */
package com.weldator.iosapp.kulauncher;

/** Marks the located app in the folder opened in the dock. */
final class ScrollToAppCallback implements Runnable {

    final ScrollToAppRunnable parent;

    ScrollToAppCallback(ScrollToAppRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppItem app = (AppItem) parent.item.data;
        app.indicator = new ItemIndicator((SpringBoardPage) parent.owner.home.folderPages.getChildAt(parent.target.position / LayoutConfig.cellsPerPage), app);
        app.indicator.layout.invalidate();
    }
}

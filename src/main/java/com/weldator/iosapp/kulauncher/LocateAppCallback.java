/*
 * Runs once the pages have scrolled to a located app. It finds the page holding the target's slot
 * (position 23 with 20 cells per page gives page 1), attaches a new ItemIndicator to the app item
 * and redraws that page. parent.item.data must be an AppItem.
 */
package com.weldator.iosapp.kulauncher;

/** Marks the located app on the page the launcher has scrolled to. */
final class LocateAppCallback implements Runnable {

    final LocateAppRunnable parent;

    LocateAppCallback(LocateAppRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        SpringBoardPage page = parent.owner.home.getPage(parent.target.position / LayoutConfig.cellsPerPage);
        AppItem app = (AppItem) parent.item.data;
        app.indicator = new ItemIndicator(page, app);
        page.invalidate();
    }
}

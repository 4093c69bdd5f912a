/*
 * Clears the dock's pending-highlight flag and refreshes the dock, so its next draw includes the
 * located app's mark.
 */
package com.weldator.iosapp.kulauncher;

/** Once the search panel has gone, the dock shows the mark it holds for the located app. */
final class DockLocateCallback implements Runnable {

    final SearchSelectionListener owner;

    DockLocateCallback(SearchSelectionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.home.dockBar.highlightPending = false;
        owner.home.dockBar.refresh();
    }
}

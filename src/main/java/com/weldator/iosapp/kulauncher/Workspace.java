package com.weldator.iosapp.kulauncher;

import android.widget.LinearLayout;

/** The container of the home pages (Home.pageContainer); the search starts apps and opens folders through it. */
final class Workspace extends LinearLayout {

    final Home home;

    Workspace(Home home) {
        super(home);
        this.home = home;
    }

    /** Starts the app as a tap on its icon does. */
    void startApp(AppItem app, int slot, boolean animate, boolean fromSearch) {
        home.actionController.startApp(app);
    }

    /** Opens the folder in that slot of the dock or of the current page, as a tap on it does. */
    void openFolder(int slot, boolean inDock) {
        SpringBoardPage page = inDock ? home.dockBar : home.getPage(home.currentPage);
        home.actionController.startApp(page.items.get(slot));
    }
}

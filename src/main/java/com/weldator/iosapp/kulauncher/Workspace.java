/*
 * Holds the home pages as children of a LinearLayout. reset clears leftover animation, visibility,
 * alpha, scale and translation on every child, and startApp and openFolder both pass an item to
 * home.actionController.startApp.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of home pages inside the page scroller (Home.pageContainer): child 0 and the last child are
 * empty edge pages. The search starts apps and opens folders through it.
 */
final class Workspace extends LinearLayout {

    final Home home;

    Workspace(Home home) {
        super(home);
        this.home = home;
    }

    /** Puts every page back at rest: shown, opaque, unscaled and in its place. */
    void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            page.clearAnimation();
            page.setVisibility(VISIBLE);
            page.setAlpha(1f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setTranslationX(0f);
            page.setTranslationY(0f);
        }
    }

    /** Starts the app as a tap on its icon does. */
    void startApp(AppItem app, int slot, boolean animate, boolean fromSearch) {
        home.actionController.startApp(app);
    }

    /** Opens the folder in that slot of the dock or of the current page, as a tap on it does. */
    void openFolder(int slot, boolean inDock) {
        // Looks up the dock or the page at home.currentPage and passes on the item in that slot; a
        // slot outside the list throws.
        SpringBoardPage page = inDock ? home.dockBar : home.getPage(home.currentPage);
        home.actionController.startApp(page.items.get(slot));
    }
}

/*
 * Places a freshly loaded item on a springboard page once the item loader reports it. It then
 * clears the home's pending blank slot and runs the optional follow-up.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class AddIconCallback implements ItemLoader.Callback {

    final HomeController controller;
    final SpringBoardPage page;
    final Runnable callback;

    AddIconCallback(HomeController controller, SpringBoardPage springBoardPage,
            Runnable runnable) {
        this.controller = controller;
        this.page = springBoardPage;
        this.callback = runnable;
    }

    @Override
    public final void onLoaded(ItemInfo iconData) {
        // Fill the first empty slot, or append when there is none
        int index = this.page.getIndexNull();
        // With no empty slot on a page of 12 icons, index becomes 12, the position just after the
        // last icon.
        if (index == -1) {
            index = this.page.getCount();
        }
        this.page.setNonFolderIcon(index, iconData);
        // -1 means no blank slot is pending, so the other callbacks that check blankIndex >= 0
        // skip closing a gap.
        this.controller.home.blankIndex = -1;
        if (this.callback != null) {
            this.callback.run();
        }
    }
}

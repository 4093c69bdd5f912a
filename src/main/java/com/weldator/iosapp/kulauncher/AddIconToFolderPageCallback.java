/*
 * Adds a loaded item to a folder on a given page and animates the folder icon to the level its
 * contents now call for. If a blank slot is pending, it closes that slot on the same page and then
 * relays out the dock. It differs from the current-page variant by taking the page explicitly and
 * by running the level animation.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class AddIconToFolderPageCallback implements ItemLoader.Callback {

        final HomeController controller;
        final FolderInfo item;
        final SpringBoardPage page;

        AddIconToFolderPageCallback(HomeController controller, FolderInfo folderInfo,
                SpringBoardPage springBoardPage) {
            this.controller = controller;
            this.item = folderInfo;
            this.page = springBoardPage;
        }

        @Override
        public final void onLoaded(ItemInfo iconData) {
            this.item.addItem(iconData);
            this.item.applyLayout(this.controller.home.layoutConfig);
            this.item.iconState.attach(this.controller.home.iconManager);
            // The level is computed from the folder's contents under the current layout; iconState
            // must be a FolderIconState at this point, or the cast throws ClassCastException.
            int level = this.item.getIconLevel(this.controller.home.layoutConfig);
            ((FolderIconState) this.item.iconState).animateTo(level, true, null);
            // Close the blank slot left on the page
            if (this.controller.home.blankIndex.intValue() >= 0) {
                int lastIndex = this.page.getCount() - 1;
                this.page.pushIcons(this.controller.home.blankIndex.intValue(),
                        lastIndex, true);
                this.page.removeIcon(this.page.getCount() - 1);
                this.controller.home.blankIndex = -1;
                // The dock is relaid out only when a blank slot was actually closed.
                this.controller.home.dock.relayout();
            }
        }
    }

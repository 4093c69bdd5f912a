/*
 * Adds a loaded item to an existing folder, then refreshes the folder's layout and icon. After
 * that it closes any blank slot left on the current page and resets blankIndex to -1.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class AddIconToFolderCallback implements ItemLoader.Callback {

        final HomeController controller;
        final FolderInfo item;

        AddIconToFolderCallback(HomeController controller, FolderInfo folderInfo) {
            this.controller = controller;
            this.item = folderInfo;
        }

        @Override
        public final void onLoaded(ItemInfo iconData) {
            this.item.addItem(iconData);
            // Layout is applied after the add so that it covers the new item; attach then binds
            // the folder's icon state to the shared icon manager.
            this.item.applyLayout(this.controller.home.layoutConfig);
            this.item.iconState.attach(this.controller.home.iconManager);
            // Close the blank slot left on the current page
            if (this.controller.home.blankIndex.intValue() >= 0) {
                SpringBoardPage springBoardPage = this.controller.home.getCurrentPage();
                int lastIndex = springBoardPage.getCount() - 1;
                // pushIcons moves the icons between the blank index and the last index, and
                // removeIcon then drops the last slot, so the page shrinks by one; with 10 icons
                // and blank index 3, indices 3 to 9 are pushed and slot 9 is removed.
                springBoardPage.pushIcons(this.controller.home.blankIndex.intValue(),
                        lastIndex, true);
                springBoardPage.removeIcon(springBoardPage.getCount() - 1);
                this.controller.home.blankIndex = -1;
            }
        }
    }

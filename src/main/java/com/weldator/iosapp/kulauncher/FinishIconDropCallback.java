/*
 * Completes a drop onto a folder slot once the dropped item has loaded. The folder replaces the
 * slot at the stored index, and its pending preview is cleared and attached to the icon manager.
 * The item is then added, the layout applied and the slot refreshed.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class FinishIconDropCallback implements ItemLoader.Callback {

        final HomeController controller;
        final SpringBoardPage page;
		final int index;
		final FolderInfo item;
		final FolderIconState pendingIcon;

        FinishIconDropCallback(HomeController controller,
                SpringBoardPage springBoardPage, int index, FolderInfo folderInfo,
                FolderIconState folderIcon) {
            this.controller = controller;
            this.page = springBoardPage;
            this.index = index;
            this.item = folderInfo;
            this.pendingIcon = folderIcon;
        }

        @Override
        public final void onLoaded(ItemInfo iconData) {
            // The folder is placed before the item is added, so the slot already holds the folder
            // when the layout and refresh run.
            this.page.setNonFolderIcon(this.index, this.item);
            this.pendingIcon.setPendingItem(null);
            this.pendingIcon.attach(this.controller.home.iconManager);
            this.item.addItem(iconData);
            this.item.applyLayout(this.controller.home.layoutConfig);
            // false is passed for a slot on a page, where the dock path in IconActionRunnable
            // passes true.
            this.controller.home.actionController.refreshIcon(this.index, false);
        }
    }

/*
 * Runs when an icon's preview animation has returned to level 0, and turns that icon into a new
 * folder in the same slot of the current workspace page. The folder is created in the data manager
 * from the popup's target and the icon, and it receives the icon as its first item. It gets a
 * fresh default icon state before the slot is overwritten and refreshed.
 */
package com.weldator.iosapp.kulauncher;

final class CreateFolderRunnable implements Runnable {

        final IconActionRunnable parent;
        final ItemInfo iconData;

        CreateFolderRunnable(IconActionRunnable iconActionRunnable,
                ItemInfo iconData) {
            this.parent = iconActionRunnable;
            this.iconData = iconData;
        }

        @Override
        public final void run() {
            // Clears the busy flag that the icon action set before starting the animation that
            // ends here.
            this.parent.controller.folderBusy = false;
            int screen = this.parent.controller.home.getCurrentScreen();
            SpringBoardPage springBoardPage = this.parent.controller.home
                    .getWorkspacePage(screen);
            // The index is read before the slot is overwritten, so the folder lands exactly where
            // the icon stood.
            int index = springBoardPage.indexOf(this.iconData);
            // The icon is replaced in place by a new folder holding it
            FolderInfo folderInfo = this.parent.controller.home.dataManager
                    .addFolder(this.parent.controller.home.createFolderValues(
                            this.parent.controller.home.folderPopup.target,
                            this.iconData));
            // justCreated stops RemoveEmptyIconRunnable from removing this folder on its first
            // pass.
            folderInfo.justCreated = true;
            folderInfo.addItem(this.iconData);
            folderInfo
                    .applyLayout(this.parent.controller.home.layoutConfig);
            folderInfo.iconState = new DefaultIconState(
                    this.parent.controller.home.layoutConfig, folderInfo);
            springBoardPage.setNonFolderIcon(index, folderInfo);
            this.parent.controller.home.actionController.refreshIcon(index,
                    false);
        }
    }

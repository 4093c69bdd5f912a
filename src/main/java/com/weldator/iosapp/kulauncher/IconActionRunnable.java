/*
 * Runs the one pending action selected by the controller's actionType, reading its arguments from
 * actionArgs. pendingAction is cleared first. Type 0 shifts icons to open a blank slot, types 1
 * and 2 run the scroll action, and types 4 and 5 run the page scroll action, each with a repeat
 * hook. Type 3 works on the item in actionArgs[0]. A closed item opens a folder preview, while an
 * open preview is either closed on a folder or animated back so that CreateFolderRunnable can turn
 * the icon into a folder. Any other type only clears actionArgs.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class IconActionRunnable implements Runnable {

    final HomeController controller;
    final Home home;

    IconActionRunnable(HomeController controller, Home home) {
        this.controller = controller;
        this.home = home;
    }

    @Override
    public final void run() {
        // Only types 1 and 4 set forward to true; types 2 and 5 leave it false.
        boolean forward = false;
        this.controller.pendingAction = null;
        // Runs the action chosen by actionType with the arguments in actionArgs
        switch (this.controller.actionType) {
            case 0:
                // For type 0, actionArgs holds the page, the start index and the end index; the
                // end index becomes blankIndex, which the add callbacks later close.
                SpringBoardPage springBoardPage = (SpringBoardPage) this.controller.actionArgs[0];
                int start = ((Integer) this.controller.actionArgs[1]).intValue();
                int end = ((Integer) this.controller.actionArgs[2]).intValue();
                springBoardPage.pushIcons(start, end, true);
                this.controller.home.blankIndex = end;
                return;
            case 1:
            case 2:
                int scrollType = this.controller.actionType;
                if (this.controller.actionType == 1) {
                    forward = true;
                }
                this.controller.scrollAction.forward = forward;
                // The finish hook receives this runnable and the action type.
                this.controller.scrollAction.onFinish = new ScrollRepeatRunnable(
                        this, scrollType);
                this.controller.scrollAction.run();
                return;
            case 3:
                ItemInfo target = (ItemInfo) this
                        .controller.actionArgs[0];
                // With no icon state, type 3 does nothing.
                IconState iconState = target.iconState;
                if (iconState != null) {
                    if (target instanceof FolderInfo) {
                        FolderInfo folderInfo = (FolderInfo) target;
                        // A folder with a default state is attached and wrapped in a
                        // FolderIconState, which opens with a no-op finish hook while the popup is
                        // shown.
                        if (iconState instanceof DefaultIconState) {
                            DefaultIconState defaultIconState = (DefaultIconState) iconState;
                            defaultIconState.attach(this.controller.home.iconManager);
                            FolderIconState folderIcon = new FolderIconState(folderInfo,
                                    defaultIconState);
                            target.iconState = folderIcon;
                            folderIcon.open(new NoOpRunnable(this));
                            this.controller.home.folderPopup.show();
                            this.controller.expandingItem = folderInfo;
                        } else if ((iconState instanceof FolderIconState)
                                && ((FolderIconState) iconState).isOpen()) {
                            // For an already open folder, the popup is dismissed, an item is added
                            // and the folder's slot is refreshed.
                            this.controller.home.folderExpanded = false;
                            this.controller.home.folderPopup.dismiss();
                            this.controller.folderBusy = true;
                            this.controller.folderBusy = false;
                            folderInfo.addItem(null);
                            int indexOf = this.controller.home.dock
                                    .indexOf(folderInfo);
                            // indexOf is negative when the folder is not in the dock, so the slot
                            // on the current page is refreshed instead.
                            if (indexOf >= 0) {
                                this.controller.home.actionController.refreshIcon(indexOf,
                                        true);
                            } else {
                                this.controller.home.actionController.refreshIcon(
                                        this.controller.home.getCurrentPage().indexOf(
                                                folderInfo), false);
                            }
                        }
                    } else if (iconState instanceof DefaultIconState) {
                        // A plain icon opens the same way, but its finish hook is built from this
                        // action type and the target.
                        DefaultIconState defaultIconState = (DefaultIconState) iconState;
                        defaultIconState.attach(this.controller.home.iconManager);
                        FolderIconState folderIcon = new FolderIconState(target,
                                defaultIconState);
                        target.iconState = folderIcon;
                        folderIcon.open(new RescheduleIconActionRunnable(this,
                                this.controller.actionType, target));
                        this.controller.home.folderPopup.show();
                        this.controller.expandingItem = target;
                    } else if ((iconState instanceof FolderIconState)
                            && ((FolderIconState) iconState).isOpen()) {
                        // For an open preview over a plain icon, the popup is dismissed only if it
                        // exists and is showing, and the preview then animates back to level 0.
                        this.controller.home.folderExpanded = false;
                        if (this.controller.home.folderPopup != null
                                && this.controller.home.folderPopup.isShowing()) {
                            this.controller.home.folderPopup.dismiss();
                        }
                        // folderBusy stays true until CreateFolderRunnable runs at the end of the
                        // animation.
                        this.controller.folderBusy = true;
                        ((FolderIconState) iconState).animateTo(0, true,
                                new CreateFolderRunnable(this, target));
                    }
                }
                return;
            case 4:
            case 5:
                int pageScrollType = this.controller.actionType;
                if (this.controller.actionType == 4) {
                    forward = true;
                }
                this.controller.pageScrollAction.forward = forward;
                this.controller.pageScrollAction.onFinish = new PageScrollRepeatRunnable(
                        this, pageScrollType);
                this.controller.pageScrollAction.run();
                return;
            // Only unknown types clear actionArgs; the known cases leave them as they are.
            default:
                this.controller.actionArgs = null;
                return;
        }
    }
}

/*
 * Replaces a folder's default icon state with a FolderIconState that wraps it, then animates it to
 * the level computed from the folder's contents. Any other icon state, or none, is left unchanged.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class RebindFolderIconRunnable implements Runnable {

    final HomeController controller;
    final FolderInfo item;

    RebindFolderIconRunnable(HomeController controller, FolderInfo folderInfo) {
        this.controller = controller;
        this.item = folderInfo;
    }

    @Override
    public final void run() {
        if (this.item.iconState != null && (this.item.iconState instanceof DefaultIconState)) {
            DefaultIconState defaultIconState = (DefaultIconState) this.item.iconState;
            FolderIconState folderIcon = new FolderIconState(this.item, defaultIconState);
            this.item.iconState = folderIcon;
            folderIcon.animateTo(this.item.getIconLevel(this.controller.home.layoutConfig), true, null);
        }
    }
}

/*
 * Tidies the dock after a folder closes. The open folder is removed from the dock and deleted only
 * when it is empty and not just created. The dock is then relaid out, the justCreated mark cleared
 * and the dock redrawn.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class RemoveEmptyIconRunnable implements Runnable {

    final HomeController controller;

    RemoveEmptyIconRunnable(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // An emptied folder is dropped unless it was just created
        if (this.controller.home.openFolder != null && this.controller.home.openFolder.getItemCount() == 0
                && !this.controller.home.openFolder.justCreated) {
            this.controller.home.dock.removeIcon(this.controller.home.openFolder);
            this.controller.home.dataManager.deleteFolder(this.controller.home.openFolder);
        }
        this.controller.home.dock.relayout();
        if (this.controller.home.openFolder != null) {
            // The mark is cleared after the check, so a new folder is protected only on the first
            // pass.
            this.controller.home.openFolder.justCreated = false;
        }
        this.controller.home.dock.invalidate();
    }
}

/*
 * Tidies a page after a folder closes, holding the controller's monitor the whole time. An emptied
 * open folder is shifted out, removed from the page and deleted from the data manager. A blank
 * slot before the last index is then closed, and the folder's justCreated mark is cleared.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class PushAndRemoveIconRunnable implements Runnable {

    final HomeController controller;
    final SpringBoardPage page;

    PushAndRemoveIconRunnable(HomeController controller,
            SpringBoardPage springBoardPage) {
        this.controller = controller;
        this.page = springBoardPage;
    }

    @Override
    public final void run() {
        synchronized (this.controller) {
            // Both values are read before any change, so lastIndex reflects the count on entry; 8
            // icons give 7.
            int from = this.page.indexOf(this.controller.home.openFolder);
            int lastIndex = this.page.getCount() - 1;
            // An emptied folder is removed and the following icons close the gap
            if (this.controller.home.openFolder != null
                    && this.controller.home.openFolder.getItemCount() == 0) {
                // The push runs only if the folder was on the page; removal checks indexOf again
                // after the push.
                if (from >= 0) {
                    this.page.pushIcons(from, lastIndex, true);
                }
                if (this.page.indexOf(this.controller.home.openFolder) >= 0) {
                    this.page.removeIcon(this.controller.home.openFolder);
                }
                // removeNull then drops the empty slots left by the shift.
                this.page.removeNull();
                this.controller.home.dataManager.deleteFolder(this.controller.home.openFolder);
            }
            // A blank index at or past lastIndex is left alone and blankIndex stays set; with
            // blank 7 and lastIndex 7, nothing moves.
            if (this.controller.home.blankIndex.intValue() >= 0
                    && this.controller.home.blankIndex.intValue() < lastIndex) {
                this.page.pushIcons(this.controller.home.blankIndex, lastIndex, true);
                this.page.removeNull();
                this.controller.home.blankIndex = -1;
            }
            if (this.controller.home.openFolder != null) {
                this.controller.home.openFolder.justCreated = false;
            }
        }
    }
}

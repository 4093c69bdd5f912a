/*
 * Handles a tap on a folder title by switching the home into edit mode; nothing happens if editing
 * is already on.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class FolderTitleClickCallback implements FolderTitleView.OnTitleClickListener {

        final HomeController controller;

        FolderTitleClickCallback(HomeController controller) {
            this.controller = controller;
        }

        @Override
        public final void onTitleClick() {
            if (!this.controller.home.editMode.isEditing()) {
                this.controller.home.editMode.startEditing();
            }
        }
    }

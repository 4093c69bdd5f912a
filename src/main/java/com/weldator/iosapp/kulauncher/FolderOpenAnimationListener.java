/*
 * Brackets the folder-open animation. At the start it scrolls the folder scroller to the open
 * folder's page, updates the folder bounds and binds the title view in the current edit state. At
 * the end it restarts page jiggling when editing and sets folderState to 3. It also clears both
 * animation flags and, if requested, drops the dock placeholder.
 */
package com.weldator.iosapp.kulauncher;

import android.view.animation.Animation;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class FolderOpenAnimationListener implements
		Animation.AnimationListener {

		final HomeController controller;
		final boolean clearFolder;
		final FolderInfo folderItem;

		FolderOpenAnimationListener(HomeController controller,
				boolean clear, FolderInfo folderInfo) {
			this.controller = controller;
			this.clearFolder = clear;
			this.folderItem = folderInfo;
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			this.controller.jiggleView.folderOpenFlag = false;
			this.controller.home.folderState = 3;
			if (this.controller.home.editMode.isEditing()) {
				// Each springboard child is cast to SpringBoardPage, so any other child type would
				// throw ClassCastException.
				for (int i = 0; i < this.controller.home.springBoard
						.getChildCount(); i++) {
					SpringBoardPage springBoardPage = (SpringBoardPage) this.controller.home.springBoard
							.getChildAt(i);
						springBoardPage.jiggle();
				}
			}
			this.controller.jiggleView.setPauseJiggleForFolder(false);
			AnimationFlags.folderAnimating = false;
			AnimationFlags.animating = false;
			// clearFolder, fixed by the creator, decides whether the dock's placeholder is hidden
			// and released.
			if (this.clearFolder) {
				this.controller.home.dock.placeholderVisible = false;
				this.controller.home.dock.placeholder = null;
			}
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		/**
		 * The scroll offset is (screen + 1) × pageWidth; for example, screen 2 with a pageWidth of
		 * 720 gives x = 2160.
		 */
		@Override
		public final void onAnimationStart(Animation animation) {
			// Scroll to the page that holds the open folder
			this.controller.home.folderScroller.scrollTo(
					(1 +
							this.controller.home.openFolder.screen) *
							this.controller.home.layoutConfig.pageWidth, 0);
			this.controller.home.updateFolderBounds();
			AnimationFlags.folderAnimating = true;
			AnimationFlags.animating = false;
			this.controller.visiblePage = this.controller.home.getVisiblePage();
			this.controller.home.folderTitleView.bind(this.controller.home.editMode.isEditing(), this.folderItem);
			this.controller.home.folderTitleView.setTitleClickListener(this.controller.titleClickListener);
		}
	}

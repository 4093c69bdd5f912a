/*
 * Brackets a folder animation on the springboard. At the start it hides every page except the
 * visible one and calls fade on that page with 400. At the end it shows all pages again, hides the
 * mask view and drops the page's folder preview. The shared animating flag is set for the whole
 * run, and afterwards the searcher may show again unless edit mode is on.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class FolderAnimationListener implements
		Animation.AnimationListener {

	final HomeController controller;

	FolderAnimationListener(HomeController controller) {
		this.controller = controller;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		ViewGroup group = this.controller.home.springBoard;
		int i = 0;
		while (i < group.getChildCount()) {
			View child = group.getChildAt(i);
			child.setVisibility(View.VISIBLE);
			i++;
		}
		this.controller.home.maskView.setVisibility(View.GONE);
		// visiblePage was set in onAnimationStart and may be null when no page was visible.
		if (this.controller.visiblePage != null) {
			this.controller.visiblePage.folderPreview = null;
		}
		// The home layout is invalidated so that it redraws after the visibility changes.
		this.controller.home.homeLayout.invalidate();
		AnimationFlags.animating = false;
		// While editing, the searcher stays blocked.
		if (!this.controller.home.editMode.isEditing()) {
			this.controller.home.searchBar.setCanShowSearcher(true);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		this.controller.visiblePage = this.controller.home.getVisiblePage();
		AnimationFlags.animating = true;
		// With no visible page, every page keeps its current visibility and only the title view is
		// reset.
		if (this.controller.visiblePage != null) {
			// Only the visible page stays shown while it animates
			int i = 0;
			while (i < this.controller.home.springBoard.getChildCount()) {
				this.controller.home.springBoard.getChildAt(i).setVisibility(
						View.INVISIBLE);
				i++;
			}
			this.controller.visiblePage.setVisibility(View.VISIBLE);
			this.controller.visiblePage.fade(true, 400);
			this.controller.visiblePage.invalidate();
		} 
		this.controller.home.folderTitleView.reset();
	}
}

/*
 * Brackets an animation with the shared animating flag. The start raises the flag and resets the
 * folder title view. The end hides the mask view, clears the flag and lets the searcher show again
 * unless editing.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.view.animation.Animation;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class SearchBarHideAnimationListener implements
		Animation.AnimationListener {

	final HomeController controller;

	SearchBarHideAnimationListener(HomeController controller) {
		this.controller = controller;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.controller.home.maskView.setVisibility(View.GONE);
		AnimationFlags.animating = false;
		if (!this.controller.home.editMode.isEditing()) {
			this.controller.home.searchBar.setCanShowSearcher(true);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		AnimationFlags.animating = true;
		this.controller.home.folderTitleView.reset();
	}
}

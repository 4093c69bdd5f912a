/*
 * Brackets the pause animation with the item's isPausing flag: set on start, and cleared with a
 * redraw on both end and cancel, so a cancelled animation never leaves the icon stuck mid-pause.
 */
package com.weldator.iosapp.kulauncher.customitem;

import com.nineoldandroids.animation.Animator;

/** Marks the icon as moving between downloading and paused while the pause animation runs. */
final class PauseStateListener implements Animator.AnimatorListener {
	final RecommendItem item;

	PauseStateListener(RecommendItem item) {
		this.item = item;
	}

	public final void onAnimationStart(Animator animation) {
		item.isPausing = true;
	}

	public final void onAnimationRepeat(Animator animation) {}

	public final void onAnimationEnd(Animator animation) {
		item.isPausing = false;
		item.requestRedraw();
	}

	public final void onAnimationCancel(Animator animation) {
		item.isPausing = false;
		item.requestRedraw();
	}
}

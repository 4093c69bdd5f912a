/*
 * Tracks a RecommendItem's scale animation. It marks the item animating while the animation runs.
 * When the animation ends or is cancelled, it clears both isAnimating and isIdle, so drawRing
 * stops clipping to the reveal circle.
 */
package com.weldator.iosapp.kulauncher.customitem;

import com.nineoldandroids.animation.Animator;

final class AnimationStateListener implements Animator.AnimatorListener {
	final RecommendItem item;
	
	AnimationStateListener(RecommendItem item) {
		this.item = item;
	}

	public final void onAnimationStart(Animator animation) {
		item.isAnimating = true;
	}

	public final void onAnimationRepeat(Animator animation) {}

	public final void onAnimationEnd(Animator animation) {
		item.isAnimating = false;
		item.isIdle = false;
	}

	public final void onAnimationCancel(Animator animation) {
		item.isAnimating = false;
		item.isIdle = false;
	}
}

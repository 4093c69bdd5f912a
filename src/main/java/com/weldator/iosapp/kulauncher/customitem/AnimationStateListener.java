package com.weldator.iosapp.kulauncher.customitem;

import com.nineoldandroids.animation.Animator;

final class AnimationStateListener implements Animator.AnimatorListener {
	final RecommendItem item;
	
	AnimationStateListener(RecommendItem item) {
		this.item = item;
	}

	public final void d(Animator animation) {
		item.isAnimating = true;
	}

	public final void c(Animator animation) {}

	public final void b(Animator animation) {
		item.isAnimating = false;
		item.isIdle = false;
	}

	public final void a(Animator animation) {
		item.isAnimating = false;
		item.isIdle = false;
	}
}

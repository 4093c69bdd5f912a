/*
 * Copies each animated float into the recommended item's pauseScale and asks for a redraw, so the
 * icon's scale follows the animation frame by frame.
 */
package com.weldator.iosapp.kulauncher.customitem;

import com.nineoldandroids.animation.ValueAnimator;

final class PauseScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final RecommendItem item;

	PauseScaleUpdateListener(RecommendItem item) {
		this.item = item;
	}

	public final void onAnimationUpdate(ValueAnimator animation) {
		item.pauseScale = ((Float) animation.getAnimatedValue()).floatValue();
		item.requestRedraw();
	}
}

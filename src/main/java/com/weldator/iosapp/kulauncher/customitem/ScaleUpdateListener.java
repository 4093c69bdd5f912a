/*
 * Feeds each animated value into the item's circleScale and requests a redraw, so drawRing widens
 * its reveal circle frame by frame.
 */
package com.weldator.iosapp.kulauncher.customitem;

import com.nineoldandroids.animation.ValueAnimator;

final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final RecommendItem item;
	
	ScaleUpdateListener(RecommendItem item) {
		this.item = item;
	}

	public final void onAnimationUpdate(ValueAnimator animation) {
		item.circleScale = ((Float)animation.getAnimatedValue()).floatValue();
		item.requestRedraw();
	}
}

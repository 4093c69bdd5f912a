/*
 * Turns shimmering on and animates the view's gradientX through its setter. The animator is stored
 * in the ShimmerAnimator before it starts, so isAnimating sees it at once.
 */
package com.weldator.module.chargeshow.view.lib.shimmer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Starts the shimmer: the highlight sweeps across the text once a second, without end.
 */
public class ShimmerStartTask implements Runnable {
    private final ShimmerAnimator shimmer;
    private final ShimmerTextView view;

    public ShimmerStartTask(ShimmerAnimator shimmer, ShimmerTextView view) {
        this.shimmer = shimmer;
        this.view = view;
    }

    @Override
    public void run() {
        view.setShimmering(true);
        // The end value is the view's width at the moment of the run, so the view must already be
        // laid out; a width of 0 gives an animation from 0 to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "gradientX", 0, view.getWidth());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
        shimmer.animator = animator;
        animator.start();
    }
}

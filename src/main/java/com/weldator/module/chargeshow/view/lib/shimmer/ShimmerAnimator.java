/*
 * Holds the animator of one shimmer so callers can ask whether it still runs; the field stays null
 * until the start task has run.
 */
package com.weldator.module.chargeshow.view.lib.shimmer;

import android.animation.ObjectAnimator;

/**
 * One shimmer over a ShimmerTextView; its animator is set by ShimmerStartTask.
 */
public class ShimmerAnimator {
    public ObjectAnimator animator;

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }
}

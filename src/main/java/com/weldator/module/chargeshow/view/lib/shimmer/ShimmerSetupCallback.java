/*
 * Links view setup to starting the shimmer: ShimmerTextView calls onSetupAnimation from
 * onSizeChanged, which runs the stored start task right there, on that thread.
 */
package com.weldator.module.chargeshow.view.lib.shimmer;

/**
 * Runs the shimmer's start task once its view is set up.
 */
public class ShimmerSetupCallback {
    private final Runnable startTask;

    public ShimmerSetupCallback(ShimmerAnimator shimmer, Runnable startTask) {
        this.startTask = startTask;
    }

    public void onSetupAnimation(ShimmerView view) {
        startTask.run();
    }
}

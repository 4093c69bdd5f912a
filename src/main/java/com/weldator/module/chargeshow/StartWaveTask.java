/*
 * Runs on the main thread 500 ms after each onResume to start the screen's animations. When no
 * shimmer is animating, it starts a new one on the slide text, through a setup callback if the
 * view is not set up yet; otherwise it cancels the running one. It then builds a new WaveAnimator
 * at the current level, applies that level's styling, sets waveRunning so BatteryReceiver begins
 * handling broadcasts, and starts the wave's animator set.
 */
package com.weldator.module.chargeshow;

import com.weldator.module.chargeshow.view.WaveAnimator;
import com.weldator.module.chargeshow.view.lib.shimmer.ShimmerAnimator;
import com.weldator.module.chargeshow.view.lib.shimmer.ShimmerSetupCallback;
import com.weldator.module.chargeshow.view.lib.shimmer.ShimmerStartTask;
import com.weldator.module.chargeshow.view.lib.shimmer.ShimmerTextView;

final class StartWaveTask implements Runnable {
    final ChargeShowActivity activity;

    StartWaveTask(ChargeShowActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        final ShimmerTextView shimmerTextView = activity.slideText;
        if (activity.shimmerAnimator == null || !activity.shimmerAnimator.isAnimating()) {
            activity.shimmerAnimator = new ShimmerAnimator();
            ShimmerAnimator shimmer = activity.shimmerAnimator;
            if (!shimmer.isAnimating()) {
                Runnable startTask = new ShimmerStartTask(shimmer, shimmerTextView);
                // Start once the view has been set up, otherwise wait for it
                if (!shimmerTextView.isSetUp()) {
                    shimmerTextView.setAnimationSetupCallback(new ShimmerSetupCallback(shimmer, startTask));
                } else {
                    startTask.run();
                }
            }
        } else {
            if (activity.shimmerAnimator.animator != null) {
                activity.shimmerAnimator.animator.cancel();
            }
        }
        // Each run replaces any earlier WaveAnimator, and onPause ends only the latest one's
        // animator set.
        activity.waveAnimator = new WaveAnimator(activity.waveView, activity.batteryLevel);
        activity.updateWaveLevel(activity.batteryLevel);
        activity.waveRunning = true;
        activity.waveAnimator.waveView.setShowWave(true);
        if (activity.waveAnimator.animatorSet != null) {
            activity.waveAnimator.animatorSet.start();
        }
    }
}

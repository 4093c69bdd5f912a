/*
 * Waits for the guide's exit animation to finish, then dismisses the guide fragment and tells its
 * callbacks.
 */
package com.weldator.iosapp.kulauncher.fragment;

import android.view.animation.Animation;

/**
 * Ends the guide when its exit animation ends: the guide closes and its host is told.
 */
final class GuideExitAnimationListener implements Animation.AnimationListener {

    final GuideDialogFragment dialog;

    GuideExitAnimationListener(final GuideDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Read into a local before dismissing, and null-checked, since the guide may have no
        // callbacks.
        GuideDialogFragment.GuideCallbacks callbacks = dialog.callbacks;
        // Allowing state loss lets the dismissal go through even if the animation ends after the
        // host has saved its state.
        dialog.dismissAllowingStateLoss();
        if (callbacks != null) {
            callbacks.onGuideFinished();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

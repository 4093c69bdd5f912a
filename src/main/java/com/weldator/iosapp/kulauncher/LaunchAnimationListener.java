/*
 * Listens to the return-zoom animation and only acts when it ends.
 */
package com.weldator.iosapp.kulauncher;

import android.view.animation.Animation;

/**
 * Ends the zoom back from a launched icon: the launch is done with, so the next return plays none.
 */
public class LaunchAnimationListener implements Animation.AnimationListener {

    final Home home;

    public LaunchAnimationListener(Home home) {
        this.home = home;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing the request here is what stops the next return to Home from replaying the zoom.
        home.launchRequest = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

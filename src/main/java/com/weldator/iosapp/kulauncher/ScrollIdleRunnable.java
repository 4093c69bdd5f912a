/*
 * Runs Home's idle handling only if more than 300 ms have passed since lastScrollTime; otherwise
 * the run does nothing.
 */
package com.weldator.iosapp.kulauncher;

final class ScrollIdleRunnable implements Runnable {
    final Home home;

    ScrollIdleRunnable(Home home) {
        this.home = home;
    }

    public final void run() {
        if (System.currentTimeMillis() - this.home.lastScrollTime > 300L) {
            Home.onScrollIdle(this.home);
        }
    }
}

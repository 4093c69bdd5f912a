/*
 * Runs Home's idle handling once more than 100 ms have passed since lastScrollTime. If the
 * idle-recheck preference is on, it cancels any pending quick and normal checks and schedules
 * idleCheck again in 300 ms.
 */
package com.weldator.iosapp.kulauncher;

final class ScrollIdleCheckRunnable implements Runnable {
    final Home home;

    ScrollIdleCheckRunnable(Home home) {
        this.home = home;
    }

    public final void run() {
        // A check at 80 ms does nothing and does not reschedule itself.
        if (System.currentTimeMillis() - this.home.lastScrollTime > 100L) {
            Home.onScrollIdle(this.home);
            if (LauncherPrefs.isIdleRecheckEnabled(this.home)) {
                this.home.handler.removeCallbacks(this.home.quickIdleCheck);
                this.home.handler.removeCallbacks(this.home.idleCheck);
                this.home.handler.postDelayed(this.home.idleCheck, 300L);
            }
        }
    }
}

/*
 * Hides the Home page indicator; PageSwitchRunnable posts it two seconds after a page switch
 * settles.
 */
package com.weldator.iosapp.kulauncher;

final class DelayedHideRunnable implements Runnable {
    final Home home;

    DelayedHideRunnable(Home home){
        this.home = home;
    }

    public final void run() {
        Home.setPageIndicatorVisible(this.home, false);
    }

}

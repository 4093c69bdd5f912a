/*
 * Creates the Home's AppRecommendManager on the first run only; later runs find it already set and
 * do nothing.
 */
package com.weldator.iosapp.kulauncher;

final class LazyRecommendInitRunnable implements Runnable {
    final Home home;

    LazyRecommendInitRunnable(Home home) {
        this.home = home;
    }

    public final void run() {
        if (this.home.recommendManager == null) {
            this.home.recommendManager = new com.weldator.recommend.AppRecommendManager(this.home);
        }
    }
}

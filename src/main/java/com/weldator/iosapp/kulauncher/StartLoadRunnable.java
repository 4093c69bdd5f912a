/*
 * Starts loading the stored url in a newly built Home.LoadTask, so each run gets its own task.
 */
package com.weldator.iosapp.kulauncher;

final class StartLoadRunnable implements Runnable {
    final String url;
    final Home home;

    StartLoadRunnable(Home home, String url) {
        this.home = home;
        this.url = url;
    }

    public final void run() {
        this.home.new LoadTask(this.home).execute(this.url);
    }
}

/*
 * Runs HotNewsLoader.load with the activity's refresh flag, hot news list and handler; any
 * exception is printed and ends the run.
 */
package com.weldator.one.app;

final class SearchRunnable implements Runnable {
    final SearchActivity activity;

    SearchRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            com.weldator.one.app.helper.HotNewsLoader.load(this.activity, this.activity.needsRefresh, this.activity.hotNews, this.activity.handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.weldator.one.app;

import android.os.Looper;

import com.weldator.one.app.helper.InstalledAppList;

/**
 * Loads the installed-app list on its own thread and stores it in a shared static field.
 */
final class SearchLoaderThread extends Thread {
    final SearchActivity activity;

    SearchLoaderThread(SearchActivity activity) {
        super();
        this.activity = activity;
    }

    public final void run() {
        // The looper is told to quit once the list is stored, so loop() runs what is already
        // queued and then returns, and the thread ends.
        Looper.prepare();
        InstalledAppList.installedApps = InstalledAppList.loadInstalledApps(this.activity);
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}

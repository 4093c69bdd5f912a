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
        // loop() blocks, so this thread keeps running after the list has been stored.
        Looper.prepare();
        InstalledAppList.installedApps = InstalledAppList.loadInstalledApps(this.activity);
        Looper.loop();
    }
}

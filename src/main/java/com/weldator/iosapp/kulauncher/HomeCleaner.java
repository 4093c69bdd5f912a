/*
 * Tears down a Home that is being left for good, in one static call. It drops queued handler work,
 * frees the back buffers and the bitmap pool, queues the database close behind pending writes, and
 * stops the writer thread.
 */
package com.weldator.iosapp.kulauncher;

/**
 * Releases what a Home that is left for good holds: its pending work, the pages' back buffers and their
 * pool, its storage, and the application's hold on it.
 */
final class HomeCleaner {

    static void clean(final Home home) {
        // A null token removes every pending callback and message, so nothing queued runs against
        // the departing Home.
        home.handler.removeCallbacksAndMessages(null);
        home.dockBar.releaseBackBuffer();
        // Pages are numbered from 1 because screen 0 is the dock, which was released just above.
        for (int page = 1; page <= home.getPageCount(); page++) {
            home.getPage(page).releaseBackBuffer();
        }
        home.bitmapPool.clear();
        // Writes already posted end first; then the database closes and its thread stops.
        home.dataManager.post(new Runnable() {
            @Override
            public void run() {
                home.dataManager.close();
            }
        });
        home.dataManager.writer.getLooper().quitSafely();
        // The reference is cleared only when it still points here, so a newer Home that is already
        // registered keeps its place.
        if (LauncherApp.getInstance().home == home) {
            LauncherApp.getInstance().home = null;
        }
    }
}

/*
 * Tears down a Home in a fixed order: it cleans it with HomeCleaner, clears the shared
 * CacheManager, then releases its resources. A null home makes the run a no-op.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.utilities.Util;

final class CleanupRunnable implements Runnable {
    final Home home;

    CleanupRunnable(Home home) {
        this.home = home;
    }

    public final void run() {
        if (this.home != null) {
            HomeCleaner.clean(this.home);
            com.weldator.common.cache.CacheManager.getInstance().clear();
            Util.releaseResources(this.home);
        }
    }
}

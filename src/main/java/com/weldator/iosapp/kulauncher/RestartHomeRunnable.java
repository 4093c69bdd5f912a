/*
 * Restarts Home without animation. It clears the session manager's pending entry and reuses the
 * launching intent with FLAG_ACTIVITY_NO_ANIMATION. It calls overridePendingTransition(0, 0) both
 * before and after finish, so neither the close nor the reopen animates.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;

import com.weldator.iosapp.kulauncher.session.SessionManager;

final class RestartHomeRunnable implements Runnable {
    final Home home;

    RestartHomeRunnable(Home home) {
        this.home = home;
    }

    public final void run() {
        SessionManager.getInstance().pending = null;
        Intent intent = this.home.getIntent();
        this.home.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.home.finish();
        this.home.overridePendingTransition(0, 0);
        this.home.startActivity(intent);
    }
}

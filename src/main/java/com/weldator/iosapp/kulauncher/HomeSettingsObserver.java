/*
 * Reacts to a watched settings change by setting settingsState.pendingUpdate to 1 and then calling
 * applySettings, so the flag is already set when the settings are reapplied.
 */
package com.weldator.iosapp.kulauncher;

import android.database.ContentObserver;
import android.net.Uri;

final class HomeSettingsObserver extends ContentObserver {
    final Home home;

    HomeSettingsObserver(Home home) {
        super(null);
        this.home = home;
    }

    public final void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        this.home.settingsState.pendingUpdate = 1;
        this.home.applySettings();
    }
}

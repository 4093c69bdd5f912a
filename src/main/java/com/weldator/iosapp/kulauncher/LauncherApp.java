package com.weldator.iosapp.kulauncher;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The launcher's application: it listens for the charger being plugged in and out for as long as
 * the launcher runs.
 */
public class LauncherApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(new ChargeReceiver(), filter);
    }
}

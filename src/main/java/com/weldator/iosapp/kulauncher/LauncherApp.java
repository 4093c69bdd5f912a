package com.weldator.iosapp.kulauncher;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The application; it keeps the live Home, and listens for the charger being plugged in and out for
 * as long as the launcher runs.
 */
public class LauncherApp extends Application {

    private static LauncherApp instance;
    Home home;

    public static LauncherApp getInstance() {
        return instance;
    }

    public Home getHome() {
        return home;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(new ChargeReceiver(), filter);
    }
}

package com.weldator.iosapp.kulauncher;

import android.app.Application;

/**
 * The application; it keeps the live Home.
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
    }
}

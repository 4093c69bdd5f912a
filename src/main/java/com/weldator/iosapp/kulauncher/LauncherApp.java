/*
 * Sets up the process-wide state in onCreate: the static instance and context, and a charger
 * receiver. It holds the current Home, which HomeCleaner clears on teardown.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application; it keeps the live Home, and listens for the charger being plugged in and out for
 * as long as the launcher runs.
 */
public class LauncherApp extends Application {

    /**
     * Set in onCreate; getInstance returns null before that runs.
     */
    private static LauncherApp instance;
    public static Context context;
    /**
     * HomeCleaner sets this to null only while it still refers to the Home being cleaned.
     */
    Home home;

    public static LauncherApp getInstance() {
        return instance;
    }

    public Home getHome() {
        return home;
    }

    /** The image loader, set up with a memory and a disk cache on first use. */
    public static ImageLoader createImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so init runs on the first call only and later
        // calls ignore their context.
        if (!loader.isInited()) {
            loader.init(new ImageLoaderConfiguration.Builder(context).build());
        }
        return loader;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // The receiver is never unregistered in the shown code, so it lives as long as the
        // process.
        registerReceiver(new ChargeReceiver(), filter);
        // Holds the Application object itself, assigned after the receiver is registered.
        context = this;
    }
}

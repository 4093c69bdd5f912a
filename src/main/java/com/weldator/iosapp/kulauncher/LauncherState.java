/*
 * A singleton that forwards to the application object for the live Home, and returns null while
 * LauncherApp has no instance.
 */
package com.weldator.iosapp.kulauncher;

/**
 * The launcher's state as other parts reach it: the live Home, or null.
 */
public class LauncherState {

    private static final LauncherState instance = new LauncherState();

    public static LauncherState getInstance() {
        return instance;
    }

    public Home getHome() {
        return LauncherApp.getInstance() == null ? null : LauncherApp.getInstance().getHome();
    }
}

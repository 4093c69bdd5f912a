/*
 * Reads and writes the launcher's settings in the private preferences file "launcher". Every
 * getter opens that file through get. set writes synchronously and then notifies URI, so anything
 * observing that URI re-reads the new value.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Locale;

/**
 * The launcher's settings, kept in its shared preferences.
 */
final class LauncherPrefs {

    /** Told of every change of the settings; HomeSettingsObserver watches it. */
    static final Uri URI = Uri.parse("content://com.weldator.iosapp.kulauncher.settings/launcher");

    /**
     * Every reader and writer goes through this one file name, so a key stored under another file
     * name would never be seen by these getters.
     */
    static SharedPreferences get(Context context) {
        return context.getSharedPreferences("launcher", Context.MODE_PRIVATE);
    }

    /** Whether the background service shows the search notification. */
    static boolean isNotificationEnabled(Context context) {
        return get(context).getBoolean("notification", true);
    }

    /** Whether the idle check runs a second, later pass once scrolling has stopped. */
    static boolean isIdleRecheckEnabled(Context context) {
        return get(context).getBoolean("idle_recheck", true);
    }

    /** Whether pulling down on the home screen does nothing. */
    static boolean isPullDownDisabled(Context context) {
        return get(context).getBoolean("pull_down_disabled", false);
    }

    /** Stores a setting and tells whoever watches the settings. */
    static void set(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).commit();
        // The notice goes out only after commit has returned, so an observer that reads the
        // setting on notice already sees the stored value.
        context.getContentResolver().notifyChange(URI, null);
    }

    /** The action a gesture runs: "search", "overview", "menu" or "none". */
    static String getGestureAction(Context context, GestureAction gesture) {
        // The key is "gesture_" plus the enum constant's name in lower case; a constant named
        // DOUBLE_TAP would read "gesture_double_tap". Locale.US keeps the lower-casing the same
        // whatever the device language is. An unset key falls back to the gesture's defaultAction.
        return get(context).getString("gesture_" + gesture.name().toLowerCase(Locale.US), gesture.defaultAction);
    }
}

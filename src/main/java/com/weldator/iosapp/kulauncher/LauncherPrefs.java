package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The launcher's settings, kept in its shared preferences.
 */
final class LauncherPrefs {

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

    /** The action a gesture runs: "search", "overview", "menu" or "none". */
    static String getGestureAction(Context context, GestureAction gesture) {
        return get(context).getString("gesture_" + gesture.name().toLowerCase(Locale.US), gesture.defaultAction);
    }
}

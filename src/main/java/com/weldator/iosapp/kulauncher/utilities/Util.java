/*
 * Wraps the package check and strips the background drawables from an activity's whole view tree.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small helpers of the launcher.
 */
public final class Util {

    public static boolean isInstalled(Context context, String packageName) {
        return PackageHelper.checkPackage(context, packageName);
    }

    /** Lets go of the drawables that an activity's views hold, so that their bitmaps can be freed. */
    public static void releaseResources(Context context) {
        // A context that is not an activity has no window here, so nothing is released.
        if (context instanceof Activity) {
            release(((Activity) context).getWindow().getDecorView());
        }
    }

    private static void release(View view) {
        if (view.getBackground() != null) {
            // The callback is detached first so the drawable no longer holds a reference back to
            // the view.
            view.getBackground().setCallback(null);
            view.setBackground(null);
        }
        if (view instanceof ViewGroup) {
            // Recurses into every child, depth first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                release(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

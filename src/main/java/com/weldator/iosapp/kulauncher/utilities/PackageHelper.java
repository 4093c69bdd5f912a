/*
 * Checks whether a package is installed by asking the PackageManager for its info, and clears an
 * installed package's preferred-activity defaults.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Looks at other packages on the device.
 */
public final class PackageHelper {

    /** Whether the package is installed. */
    public static boolean checkPackage(Context context, String packageName) {
        // A missing package throws NameNotFoundException, and catching it is the only path that
        // returns false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Clears the defaults an installed package holds, such as being the home screen. */
    public static void clearPackage(Context context, String packageName) {
        // Nothing is attempted for a package that is not installed.
        if (checkPackage(context, packageName)) {
            try {
                context.getPackageManager().clearPackagePreferredActivities(packageName);
            } catch (SecurityException e) {
                // The platform lets only privileged apps clear another package's defaults.
            }
        }
    }
}

package com.weldator.iosapp.kulauncher.utilities;

import android.content.Context;

/**
 * The launcher's small helpers.
 */
public final class Util {

    public static boolean isInstalled(Context context, String packageName) {
        return PackageHelper.checkPackage(context, packageName);
    }
}

/*
 * Builds a fresh map from package name to first install time on every call, walking the package
 * manager's installed packages once.
 */
package com.weldator.recommend.record;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;

public final class InstallTimeProvider
{

    /** Each installed package with the time it was installed, in ms. */
    public static HashMap<String, Long> getInstallTimes(Context context)
    {
        HashMap<String, Long> times = new HashMap<String, Long>();
        // Flags 0 asks for no optional package details; firstInstallTime is filled regardless.
        for(PackageInfo info : context.getPackageManager().getInstalledPackages(0))
            times.put(info.packageName, Long.valueOf(info.firstInstallTime));
        return times;
    }
}

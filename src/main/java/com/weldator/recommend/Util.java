/*
 * Keeps two static sets guarded by the class lock. The staging set is filled between resetPackages
 * and commitPackages, while the committed set is what getOldPackageNames returns; recordPackage
 * adds straight to the committed set. LinkedHashSet drops duplicates and keeps the order of first
 * insertion.
 */
package com.weldator.recommend;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.LinkedHashSet;

/**
 * The recommended packages the launcher holds: those it reports as placed (staged, then committed)
 * and those whose download started. They are the old packages that new recommendations replace.
 */
public final class Util
{

    public static boolean remoteEnabled = true;
    private static final LinkedHashSet<String> stagedPackages = new LinkedHashSet<String>();
    private static final LinkedHashSet<String> packages = new LinkedHashSet<String>();

    static synchronized void recordPackage(String packageName)
    {
        packages.add(packageName);
    }

    static synchronized void resetPackages()
    {
        // Only the staging set is cleared; the committed set stays until commitPackages replaces
        // it.
        stagedPackages.clear();
    }

    static synchronized void addPackage(String packageName)
    {
        stagedPackages.add(packageName);
    }

    static synchronized void commitPackages()
    {
        packages.clear();
        // With {a, b} committed and {c} staged after a reset, commit leaves just {c}, which also
        // drops packages recorded since the last commit.
        packages.addAll(stagedPackages);
    }

    static synchronized String[] getOldPackageNames(Context context)
    {
        // Returns a copy, so callers may keep it while the sets change.
        return packages.toArray(new String[packages.size()]);
    }

    static boolean isPackageInstalled(Context context, String packageName)
    {
        try
        {
            // Flags 0 asks only for the basic package info; a missing package throws and is read
            // as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch(PackageManager.NameNotFoundException ex)
        {
            return false;
        }
    }
}

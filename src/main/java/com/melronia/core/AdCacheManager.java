/*
 * A process-wide stub ad source. getInstance creates the single instance on its first call under
 * the class lock, and every query answers with an empty result, so callers must treat a null ad
 * and a false click as the normal case.
 */
package com.melronia.core;

import android.content.Context;

import com.melronia.entity.AdData;

/**
 * The second ad source, type 20, whose ads carry the FB flag. This SDK holds no such source, so
 * its type is 0, it has no ad and it handles no click.
 */
public class AdCacheManager {

    private static AdCacheManager instance;

    public static synchronized AdCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    public int getSourceType() {
        return 0;
    }

    public AdData getAdData() {
        return null;
    }

    public boolean performClick(AdData adData) {
        return false;
    }
}

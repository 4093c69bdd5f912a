/*
 * Reads and writes one private preferences file. The cache path defaults to an empty string and
 * the recommend switch defaults to on.
 */
package com.weldator.recommend;

import android.content.Context;
import android.content.SharedPreferences;

/** The recommendations' stored settings: the cache folder and the on/off switch. */
final class RecommendPrefs
{

    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences("recommend_prefs", Context.MODE_PRIVATE);
    }

    static String getCachePath(Context context)
    {
        return prefs(context).getString("cache_path", "");
    }

    static void setCachePath(Context context, String path)
    {
        // commit writes to disk before it returns, blocking the calling thread, so a read made
        // right afterwards sees the new path.
        prefs(context).edit().putString("cache_path", path).commit();
    }

    static boolean isRecommendEnabled(Context context)
    {
        return prefs(context).getBoolean("recommend_enabled", true);
    }
}

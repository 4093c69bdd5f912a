/*
 * Keeps one integer per ad id in the private preferences file melronia_clicks and increments it on
 * each recordAd.
 */
package com.melronia.track;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the clicks of each ad.
 */
public class AdClickRecorder {

    private final SharedPreferences clicks;

    public AdClickRecorder(Context context) {
        clicks = context.getSharedPreferences("melronia_clicks", Context.MODE_PRIVATE);
    }

    public void recordAd(String adId) {
        if (adId != null) {
            // A null id is ignored; the first click on an ad stores 1, and apply writes to disk
            // asynchronously.
            clicks.edit().putInt(adId, clicks.getInt(adId, 0) + 1).apply();
        }
    }
}

/*
 * Singleton ad client. loadAd starts a background GET through TaskUtil, and DataLoadTask parses
 * the body off the main thread. DataCallbackHandler then posts the list to the main looper, where
 * onLoaded refills adCache. The loading flag, cleared only in onLoaded, keeps one fetch in flight,
 * and clickPending lets a click requested before any ads were cached run once ads arrive. nextAd
 * serves the ads round-robin, and performClick fires the tracking GET and opens DealActivity.
 */
package com.melronia.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import com.melronia.entity.AdData;
import com.melronia.interfaces.ISdkCallBack;
import com.melronia.ui.DealActivity;
import com.melronia.util.DeviceInfoUtil;
import com.melronia.util.TaskUtil;

/**
 * The SDK's core: loads the ad list from the ad server into adCache, serves and clicks its ads.
 * The server's address is the setting "server_url" in the preferences "melronia".
 */
public class AdManager {

    /** How long a loaded ad list stays fresh. */
    public static final long CACHE_TIME = 30 * 60 * 1000L;

    private static AdManager instance;

    public Context context;
    public boolean cacheEnabled = true;
    public AdCache adCache = new AdCache();
    public boolean clickPending;
    public boolean loading;
    private final String appId;
    private final String slotId;

    private AdManager(Context context, String appId, String slotId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.slotId = slotId;
    }

    public static synchronized AdManager getInstance(Context context, String appId, String slotId, ISdkCallBack callback) {
        if (instance == null) {
            // Only the first call's context, appId and slotId are kept; arguments passed on later
            // calls are ignored.
            instance = new AdManager(context, appId, slotId);
        }
        return instance;
    }

    /** Fetches the ad list unless a fetch runs; without force only when the cache is expired. */
    public void loadAd(boolean force) {
        // A fetch already in flight always wins, even over force; without force, a fresh non-empty
        // cache also skips the request.
        if (loading || (!force && !isCacheExpired())) {
            return;
        }
        loading = true;
        // The handler is bound to the main looper, so onLoaded, and with it every change to
        // loading and adCache, runs on the main thread; no IAdDataBack is passed here.
        TaskUtil.execute(getRequestUrl(), new DataLoadTask(this, new DataCallbackHandler(this, Looper.getMainLooper(), null)));
    }

    /** Called on the main thread with a fetched list, or null; a pending click takes the first new ad. */
    void onLoaded(List<AdData> ads) {
        // The flag is reset first so that a failed fetch (a null list) still lets the next loadAd
        // run; a null or empty list keeps the old ads and their loadedAt.
        loading = false;
        if (ads != null && !ads.isEmpty()) {
            adCache.fill(ads);
        }
        // The isCacheExpired check also covers a fetch that brought nothing and an old cache, so
        // the pending click waits for a later load rather than clicking a null ad.
        if (clickPending && !isCacheExpired()) {
            clickPending = false;
            AdData adData = adCache.nextAd();
            performClick(context, adData);
            recordShow(adData);
        }
    }

    public boolean isCacheExpired() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes; ads loaded
        // at 1,000,000 ms are stale from 2,800,001 ms on, because CACHE_TIME is 1,800,000.
        return adCache.ads.isEmpty() || SystemClock.elapsedRealtime() - adCache.loadedAt > CACHE_TIME;
    }

    public boolean isCacheReady() {
        return !isCacheExpired();
    }

    /** Reports the click to the ad's tracking URL and opens the landing screen on its URL. */
    public void performClick(Context context, AdData adData) {
        if (adData == null) {
            return;
        }
        // The tracking GET has no task, so its answer is dropped; TaskUtil starts nothing for a
        // null URL.
        TaskUtil.execute(adData.getClickTrackUrl(), null);
        Intent intent = new Intent(context, DealActivity.class);
        intent.putExtra("adID", adData.getAdID());
        // The landing screen gets getClickRecordUrl as url and the same tracking URL fired above
        // as recordUrl.
        intent.putExtra("url", adData.getClickRecordUrl());
        intent.putExtra("recordUrl", adData.getClickTrackUrl());
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK;
        // onLoaded passes the application context, so that path always takes this branch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Counts the shows of each ad. */
    public void recordShow(AdData adData) {
        if (adData == null || adData.getAdID() == null) {
            return;
        }
        SharedPreferences shows = context.getSharedPreferences("melronia_shows", Context.MODE_PRIVATE);
        // An ad never shown reads 0, so its first show stores 1; apply writes to disk in the
        // background.
        shows.edit().putInt(adData.getAdID(), shows.getInt(adData.getAdID(), 0) + 1).apply();
    }

    public String getRequestUrl() {
        String server = context.getSharedPreferences("melronia", Context.MODE_PRIVATE).getString("server_url", "");
        // appendQueryParameter encodes each value, so the ids and the country code need no
        // escaping of their own.
        return Uri.parse(server).buildUpon().appendQueryParameter("appId", appId)
                .appendQueryParameter("slotId", slotId)
                .appendQueryParameter("country", DeviceInfoUtil.getCountry(context)).build().toString();
    }

    /** The loaded ads, given in turn. */
    public static class AdCache {
        /**
         * These fields are package-private so that isCacheExpired can read them directly; fill
         * replaces the list's contents in place rather than the list.
         */
        final List<AdData> ads = new ArrayList<AdData>();
        long loadedAt;
        private int next;

        synchronized void fill(List<AdData> list) {
            ads.clear();
            ads.addAll(list);
            next = 0;
            loadedAt = SystemClock.elapsedRealtime();
        }

        public synchronized AdData nextAd() {
            if (ads.isEmpty()) {
                return null;
            }
            // next keeps counting across calls and the modulo wraps it: with 3 ads the calls
            // return indexes 0, 1, 2, 0 and so on, until fill resets next to 0.
            return ads.get(next++ % ads.size());
        }
    }
}

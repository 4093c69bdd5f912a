/*
 * Stand-in for the Facebook Audience Network SDK's native ads manager. loadAds() answers later on the
 * main thread, as the network SDK would, through the listener set at that time, with one placeholder
 * ad whose title names the placement and whose image URLs are empty. No network is used.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private final String placementId;
    private Listener listener;
    private NativeAd ad;

    /**
     * The count is ignored and only one ad is made, whereas the Audience Network manager requests
     * up to that many ads.
     */
    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ad = new NativeAd("Ad " + placementId);
                if (listener != null) {
                    listener.onAdsLoaded();
                }
            }
        });
    }

    /** The loaded ad, then null. */
    public NativeAd nextNativeAd() {
        NativeAd next = ad;
        ad = null;
        return next;
    }
}

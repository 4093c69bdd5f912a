/*
 * Stand-in for the DU Ad Platform SDK's native ad. load() answers later on the main thread, as the
 * network SDK would, through the listener set at that time, with one placeholder ad whose title names
 * the placement and whose image URLs are empty. No network is used.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DuNativeAd {
    private final int placementId;
    private DuAdListener listener;
    private View registeredView;

    public DuNativeAd(Context context, int placementId, int cacheSize) {
        this.placementId = placementId;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(DuNativeAd.this);
                }
            }
        });
    }

    public String getTitle() {
        return "Ad " + placementId;
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public float getRatings() {
        return 4.5f;
    }

    /** A click on the registered view reports the ad's click to the listener. */
    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(DuNativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public void destory() {
        listener = null;
    }
}

/*
 * Receives ad events and posts one message per event to activity.uiHandler, so the view changes
 * happen on that handler's thread. On load and on click the ad object travels in msg.obj.
 */
package com.weldator.module.chargeshow;

import android.os.Message;
import android.util.Log;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;

/**
 * Forwards ad callbacks to uiHandler so ChargeHandler does the view work. It sends 1 with the ad
 * on load, 2 on error and 3 on click, which hides the ad.
 */
final class NativeAdListener implements DuAdListener {
    final ChargeShowActivity activity;

    NativeAdListener(final ChargeShowActivity activity) {
        this.activity = activity;
    }

    public final void onAdLoaded(final DuNativeAd duNativeAd) {
        Log.d("jdoe_Charge", "onAdLoaded : " + duNativeAd.getTitle());
        // obtainMessage takes a pooled message already aimed at uiHandler, so sendMessage needs no
        // further setup.
        final Message msg = activity.uiHandler.obtainMessage(1);
        msg.obj = duNativeAd;
        activity.uiHandler.sendMessage(msg);
    }

    public final void onError(final DuNativeAd duNativeAd, final AdError adError) {
        Log.d("jdoe_Charge", "onError : " + adError.getErrorCode());
        // The error message carries no ad; only the error code is logged.
        final Message msg = activity.uiHandler.obtainMessage(2);
        activity.uiHandler.sendMessage(msg);
    }

    public final void onClick(final DuNativeAd duNativeAd) {
        final Message msg = activity.uiHandler.obtainMessage(3);
        msg.obj = duNativeAd;
        activity.uiHandler.sendMessage(msg);
    }
}

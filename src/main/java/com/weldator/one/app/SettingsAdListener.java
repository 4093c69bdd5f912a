/*
 * Turns native ad callbacks into messages on the activity's handler so views are built on its
 * thread: code 0 carries the loaded ad, 1 signals an error, and 2 carries the clicked ad.
 */
package com.weldator.one.app;

import android.os.Message;
import android.util.Log;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;

final class SettingsAdListener implements DuAdListener {
    final SearchSettingsActivity activity;

    SettingsAdListener(SearchSettingsActivity activity) {
        this.activity = activity;
    }

    public final void onError(DuNativeAd nativeAd, AdError adError) {
        Log.d("du_fen", "onError : " + adError.getErrorCode());
        // The error is not attached to the message; only its code is logged.
        Message message = this.activity.handler.obtainMessage(1);
        this.activity.handler.sendMessage(message);
    }

    public final void onClick(DuNativeAd nativeAd) {
        Log.d("du_fen", "onClick : click ad");
        Message message = this.activity.handler.obtainMessage(2);
        message.obj = nativeAd;
        this.activity.handler.sendMessage(message);
    }

    public final void onAdLoaded(DuNativeAd nativeAd) {
        Message message = this.activity.handler.obtainMessage(0);
        message.obj = nativeAd;
        this.activity.handler.sendMessage(message);
    }
}

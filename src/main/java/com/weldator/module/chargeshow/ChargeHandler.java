/*
 * Routes messages from uiHandler onto the main thread. Code 100 sets the clock text from a string,
 * 1 shows the native ad carried in obj, and 3 hides the ad card. Any other code is ignored.
 */
package com.weldator.module.chargeshow;

import android.os.Handler;
import android.os.Message;

import com.duapps.ad.DuNativeAd;

final class ChargeHandler extends Handler {
    final ChargeShowActivity activity;
    ChargeHandler(final ChargeShowActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 100: {
                final String timeStr = (String) msg.obj;
                activity.timeText.setText(timeStr);
                break;
            }
            case 1: {
                final DuNativeAd nativeAd = (DuNativeAd) msg.obj;
                activity.showNativeAd(nativeAd);
                break;
            }
            case 3: {
                activity.hideAdView();
                break;
            }
        }
    }
}

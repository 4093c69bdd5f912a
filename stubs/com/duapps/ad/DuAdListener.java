/* Stand-in for the DU Ad Platform SDK's ad listener (see DuNativeAd). */
package com.duapps.ad;

public interface DuAdListener {
    void onError(DuNativeAd nativeAd, AdError adError);

    void onClick(DuNativeAd nativeAd);

    void onAdLoaded(DuNativeAd nativeAd);
}

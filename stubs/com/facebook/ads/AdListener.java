/* Stand-in for the Facebook Audience Network SDK's ad listener (see NativeAdsManager). */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}

/* Stand-in for the Facebook Audience Network SDK's error (see NativeAdsManager). */
package com.facebook.ads;

public class AdError {
    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode;
    }
}

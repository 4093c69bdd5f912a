/* Stand-in for the DU Ad Platform SDK's error (see DuNativeAd). */
package com.duapps.ad;

public class AdError {
    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

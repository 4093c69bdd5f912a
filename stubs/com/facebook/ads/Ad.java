/* Stand-in for the Facebook Audience Network SDK's ad type (see NativeAdsManager). */
package com.facebook.ads;

public interface Ad {
}

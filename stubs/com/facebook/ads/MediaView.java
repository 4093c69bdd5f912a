/* Stand-in for the Facebook Audience Network SDK's media view: it shows the ad's cover as a plain panel. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        setBackgroundColor(0xff90caf9);
    }
}

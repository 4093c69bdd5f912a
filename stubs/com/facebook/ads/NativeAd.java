/* Stand-in for the Facebook Audience Network SDK's native ad (see NativeAdsManager). */
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    /** An ad picture's size; its URL is empty. */
    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final String title;
    private AdListener listener;
    private View registeredView;

    NativeAd(String title) {
        this.title = title;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        // A fixed text in this stub; the Audience Network ad returns the advertiser's own body
        // text.
        return "Sponsored";
    }

    public Image getAdIcon() {
        return new Image(128, 128);
    }

    public Image getAdCoverImage() {
        return new Image(1200, 628);
    }

    /** The image URL is empty, so the view keeps what it shows. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    /** A click on the registered view reports the ad's click to the listener. */
    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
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
}

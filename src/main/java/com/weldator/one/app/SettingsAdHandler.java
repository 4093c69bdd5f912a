/*
 * Builds the ad view on the UI thread when SettingsAdListener posts code 0 with a loaded ad: it
 * inflates the layout, loads the icon and the large image through the activity's imageLoader, sets
 * the title and button text, registers the button with the ad and adds the view to adArea. Codes 1
 * and 2 reach the empty default branch.
 */
package com.weldator.one.app;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.duapps.ad.DuNativeAd;

final class SettingsAdHandler extends Handler {
    final SearchSettingsActivity activity;

    SettingsAdHandler(SearchSettingsActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                DuNativeAd nativeAd = (DuNativeAd) msg.obj;
                View mobulaAdView = LayoutInflater.from(this.activity).inflate(R.layout.ad_big_icon_show, null);
                ImageView iconView = (ImageView) mobulaAdView.findViewById(R.id.ad_small_img);
                TextView nameView = (TextView) mobulaAdView.findViewById(R.id.ad_small_name);
                Button installButton = (Button) mobulaAdView.findViewById(R.id.ad_small_btn);
                ImageView bigImageView = (ImageView) mobulaAdView.findViewById(R.id.ad_big_img);
                // The same drawable serves as both loading placeholder and error image, so a
                // failed icon load leaves the engine icon showing.
                this.activity.imageLoader.get(nativeAd.getIconUrl(), ImageLoader.getImageListener(iconView, R.drawable.search_engine_one, R.drawable.search_engine_one));
                this.activity.imageLoader.get(nativeAd.getImageUrl(), ImageLoader.getImageListener(bigImageView, R.drawable.ad_loading, R.drawable.ad_loading));
                nameView.setText(nativeAd.getTitle());
                installButton.setText("install");
                this.activity.nativeAd.registerViewForInteraction(installButton);
                // Each code 0 message adds one more view; nothing here removes earlier ones from
                // adArea.
                this.activity.adArea.addView(mobulaAdView);
                break;
            default:
        }
    }
}

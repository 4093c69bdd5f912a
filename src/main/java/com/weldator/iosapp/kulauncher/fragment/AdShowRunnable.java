/*
 * Fills in and reveals the news detail fragment's ad area once an ad has loaded. It looks up the
 * ad views under the fragment's rootView and stores them back into the fragment, wires the close
 * button, and loads the icon, title and rating from the delivered ad. It then registers adLayout
 * with the fragment's nativeAd, the object that onDestroy and onDestroyView later unregister.
 */
package com.weldator.iosapp.kulauncher.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.duapps.ad.DuNativeAd;
import com.weldator.iosapp.kulauncher.LauncherApp;
import com.weldator.iosapp.kulauncher.R;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

final class AdShowRunnable implements Runnable {

    final AdLoadListener listener;
    final DuNativeAd ad;
    
    AdShowRunnable(final AdLoadListener listener, final DuNativeAd ad) {
        this.listener = listener;
        this.ad = ad;
    }
    
    @Override
    public final void run() {
        final NewsDetailFragment fragment = listener.fragment;
        // rootView must already be inflated, so this can only run after
        // NewsDetailFragment.onCreateView. initAdView starts the ad load from inside that method.
        fragment.adContainer = fragment.rootView.findViewById(R.id.news_ad);
        fragment.adLayout = fragment.adContainer.findViewById(R.id.ad_layout_view);
        
        ImageView iconView = (ImageView) fragment.adContainer.findViewById(R.id.charge_card_icon);
        TextView nameView = (TextView) fragment.adContainer.findViewById(R.id.charge_card_name);
        RatingBar ratingBar = (RatingBar) fragment.adContainer.findViewById(R.id.charge_card_rating);
        
        fragment.adLayout = fragment.rootView.findViewById(R.id.ad_layout_view);
        fragment.adCloseButton = (ImageView) fragment.adContainer.findViewById(R.id.news_ad_close);
        // The close button only hides the container. The ad object stays registered until the
        // fragment is torn down.
        fragment.adCloseButton.setOnClickListener(new CloseAdClickListener(fragment));

        // The icon is fetched asynchronously by Home's shared image loader, which
        // NewsDetailFragment creates on demand if it is missing.
        LauncherApp.getInstance().getHome().imageLoader.displayImage(ad.getIconUrl(), new ImageViewAware(iconView), null, null);
        nameView.setText(ad.getTitle());
        ratingBar.setRating(ad.getRatings());
        
        fragment.nativeAd.registerViewForInteraction(fragment.adLayout);
        
        Log.d("debug", "makeADView end");
        // The container becomes visible only after every field is filled, so a partly populated ad
        // is never shown.
        fragment.adContainer.setVisibility(View.VISIBLE);
    }
}

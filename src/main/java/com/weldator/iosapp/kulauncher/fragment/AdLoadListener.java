/*
 * Receives native-ad callbacks for a NewsDetailFragment. It logs errors, hides the fragment's ad
 * container on an ad click, and on load posts an AdShowRunnable to Home's UI thread to fill and
 * show the ad views.
 */
package com.weldator.iosapp.kulauncher.fragment;

import android.util.Log;
import android.view.View;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.weldator.iosapp.kulauncher.LauncherApp;

final class AdLoadListener implements DuAdListener {
	
	final NewsDetailFragment fragment;
	
	AdLoadListener(final NewsDetailFragment fragment) {
	    this.fragment = fragment;
	}
	
	@Override
	public void onError(DuNativeAd ad, AdError error) {
		Log.d("debug", "FloatViewAD onError : " + error.getErrorCode());
	}

	@Override
	public void onClick(DuNativeAd ad) {
		Log.d("debug", "FloatViewAD onClick");
		// adContainer is assigned only by AdShowRunnable, so this relies on the ad having been
		// shown before it is clicked.
		fragment.adContainer.setVisibility(View.GONE);
	}

	@Override
	public void onAdLoaded(DuNativeAd ad) {
		Log.d("debug", "FloatViewAD onAdLoaded : " + ad.getTitle());
		// View changes must happen on the UI thread, so showing the ad is posted through
		// Home.runOnUiThread.
		LauncherApp.getInstance().getHome().runOnUiThread(new AdShowRunnable(this, ad));
	}
}

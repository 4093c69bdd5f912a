/*
 * Keeps navigation inside the detail WebView and hands Play market links to Home's market handler.
 * Once a page finishes, it turns automatic image loading back on, because NewsDetailFragment
 * switches it off below KitKat.
 */
package com.weldator.iosapp.kulauncher.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldator.iosapp.kulauncher.Home;

final class DetailWebViewClient extends WebViewClient {
	
	final NewsDetailFragment fragment;
	DetailWebViewClient(final NewsDetailFragment fragment) {
	    this.fragment = fragment;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// indexOf matches a market link anywhere in the URL, not only at its start.
		if (url.indexOf("market://details?id=") != -1) {
			// The cast requires the fragment to be hosted by Home.
			Home launcher = (Home)fragment.getActivity();
			launcher.marketHandler.onMarketLinkClicked(url);
		} else {
			view.loadUrl(url);
		}
		// Returning true stops the WebView from handling the URL itself. Other links are reloaded
		// explicitly into this same view.
		return true;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		// Only changes the setting when it is off, which below KitKat defers image loading until
		// the text has finished.
		if (!fragment.webView.getSettings().getLoadsImagesAutomatically()) {
			fragment.webView.getSettings().setLoadsImagesAutomatically(true);
		}
	}
}

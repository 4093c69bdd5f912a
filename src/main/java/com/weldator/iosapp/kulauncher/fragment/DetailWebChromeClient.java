/*
 * Mirrors the WebView's load progress into the fragment's progress text as a percentage, for
 * example "45%". The text is only updated, never hidden.
 */
package com.weldator.iosapp.kulauncher.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class DetailWebChromeClient extends WebChromeClient {
	
	final NewsDetailFragment fragment;
	DetailWebChromeClient(final NewsDetailFragment fragment) {
	    this.fragment = fragment;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		fragment.progressText.setText(newProgress + "%");
	}	
}

/*
 * Hides the news detail fragment's ad container when the close button is clicked, without
 * unregistering or destroying the native ad.
 */
package com.weldator.iosapp.kulauncher.fragment;

import android.util.Log;
import android.view.View;

final class CloseAdClickListener implements View.OnClickListener {
	
	final NewsDetailFragment fragment;
	CloseAdClickListener(final NewsDetailFragment fragment) {
	    this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		Log.d("debug", "mCloseView click");
		fragment.adContainer.setVisibility(View.GONE);
	}
}

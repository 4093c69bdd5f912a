/*
 * WebViewClient for the landing page. onPageFinished hides the loading layout only while the
 * network is up, so after a failed load the spinner or the error panel stays visible.
 */
package com.melronia.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melronia.util.NetworkUtil;

/**
 * Shows the page once it has loaded (the error panel stays while the network is down), and sends
 * links that are not web pages, such as market links, to the market.
 */
public class DealWebViewClient extends WebViewClient {

    private final DealUi ui;

    public DealWebViewClient(DealUi ui) {
        this.ui = ui;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (NetworkUtil.isNetworkAvailable(ui.activity)) {
            ui.loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Both http and https pass this prefix test and load in the WebView; any other scheme goes
        // to openMarket with keepOpen set, so the page stays open.
        if (url.startsWith("http")) {
            return false;
        }
        ui.openMarket(url, true);
        // Returning true tells the WebView not to load the URL itself.
        return true;
    }
}

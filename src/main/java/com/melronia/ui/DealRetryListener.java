/*
 * Click handler for the error panel of the landing page. It swaps the panel for the progress bar
 * inside loadingLayout and reloads ui.url in the shared WebView; DealWebViewClient hides the
 * loading layout once that page finishes.
 */
package com.melronia.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melronia.util.NetworkUtil;

/**
 * Retry on the landing screen's error panel: once the network is back, the spinner replaces the
 * panel and the page loads again.
 */
public class DealRetryListener implements View.OnClickListener {

    private final DealUi ui;
    private final LinearLayout loadingLayout;
    private final ProgressBar progressBar;
    private final LinearLayout errorLayout;

    public DealRetryListener(DealUi ui, LinearLayout loadingLayout, ProgressBar progressBar, LinearLayout errorLayout) {
        this.ui = ui;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
        this.errorLayout = errorLayout;
    }

    @Override
    public void onClick(View v) {
        // With no connection the tap does nothing and the panel stays, so the user can tap again.
        if (!NetworkUtil.isNetworkAvailable(ui.activity)) {
            return;
        }
        loadingLayout.removeView(errorLayout);
        // progressBar must have no parent at this point, since addView throws for a child that
        // already has one.
        loadingLayout.addView(progressBar);
        ui.webView.loadUrl(ui.url);
    }
}

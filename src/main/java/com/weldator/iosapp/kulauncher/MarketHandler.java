/*
 * Wraps the URL in an ACTION_VIEW intent started from Home, leaving the system to pick whichever
 * app handles that link.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the market links that pages shown in the launcher lead to, in the market app.
 */
public final class MarketHandler {

    final Home home;

    MarketHandler(Home home) {
        this.home = home;
    }

    public void onMarketLinkClicked(String url) {
        home.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

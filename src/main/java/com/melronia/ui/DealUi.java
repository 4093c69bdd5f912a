/*
 * State shared by the landing screen. ActivityDealImpl fills the public fields, and
 * DealRetryListener and DealWebViewClient read activity, url, webView and loadingLayout from the
 * same instance. Besides building views, it sends non-web links to a store through openMarket and
 * maps Back onto the WebView's history.
 */
package com.melronia.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melronia.track.AdClickRecorder;

/**
 * The landing screen's state and the helpers that ActivityDealImpl builds it with.
 */
public class DealUi {

    public Activity activity;
    public Intent intent;
    public String adId;
    public String url;
    public String recordUrl;
    public AdClickRecorder clickRecorder;
    public Bitmap searchIcon;
    public LinearLayout loadingLayout;
    public WebView webView;

    public DealUi(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /** A wrap-content text, white on the title bar, showing the screen's title until it is given another text. */
    public TextView createTextView() {
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(dip2px(activity, 10.0F), 0, dip2px(activity, 10.0F), 0);
        textView.setTextSize(16.0F);
        textView.setTextColor(Color.WHITE);
        textView.setText(activity.getTitle());
        return textView;
    }

    /**
     * Opens a market link, or the market's home for "openGpHome" (the market app, else its web
     * store). Unless keepOpen, the landing screen closes, as it has nothing else to show.
     */
    public void openMarket(String url, boolean keepOpen) {
        Intent market = null;
        // For openGpHome, the store app's launch intent is tried first, and url is rewritten so
        // that the fallback below opens the web store when that app is missing.
        if (url.startsWith("openGpHome")) {
            market = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            url = "https://play.google.com/store";
        }
        if (market == null) {
            // Any other URL, or openGpHome without the store app, becomes a plain VIEW intent, and
            // the system picks a handler for it.
            market = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        try {
            activity.startActivity(market);
        } catch (ActivityNotFoundException e) {
        }
        if (!keepOpen) {
            activity.finish();
        }
    }

    /** Goes back in the page's history, or closes the screen at its start. */
    public void goBack() {
        // webView can still be null before the screen is built, and then Back just closes the
        // screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}

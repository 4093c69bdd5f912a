/*
 * Builds the ad landing screen for a host Activity entirely in code: a grey title bar with a
 * search icon, a loading-or-error area and a WebView, stacked vertically. onCreate reads the ad id
 * and target URL from the Intent, records the click through AdClickRecorder, then either loads the
 * URL in the WebView or hands an openGpHome URL to DealUi.openMarket. All screen state lives on
 * one DealUi, which the retry listener and web view client also receive. onKeyDown passes Back
 * presses to that DealUi, so it does nothing until onCreate has run.
 */
package com.melronia.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melronia.interfaces.IActivityDeal;
import com.melronia.track.AdClickRecorder;
import com.melronia.ui.DealRetryListener;
import com.melronia.ui.DealUi;
import com.melronia.ui.DealWebViewClient;
import com.melronia.util.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;

public class ActivityDealImpl implements IActivityDeal {

    private DealUi mainUI;

    @Override
    public void onCreate(Activity activity, Intent intent) {
        // The retry listener and web view client built below both get this same DealUi, so they
        // see the fields set here.
        mainUI = new DealUi(activity, intent);
        DealUi ui = mainUI;

        // read the ad parameters passed in by the caller
        if (ui.intent != null) {
            ui.adId = ui.intent.getStringExtra("adID");
            ui.url = ui.intent.getStringExtra("url");
            // url has to be supplied, because it is dereferenced by startsWith further down
            // without a null check.
            ui.recordUrl = ui.intent.getStringExtra("recordUrl");
        }
        ui.clickRecorder = new AdClickRecorder(ui.activity);
        // The icon is read through the class loader rather than from Android resources, so
        // search_main.png must be packaged with these classes.
        try (InputStream iconStream = ui.getClass().getClassLoader().getResourceAsStream("search_main.png")) {
            ui.searchIcon = BitmapFactory.decodeStream(iconStream);
        } catch (IOException e) {
            // Only closing failed; the icon is already decoded.
        }
        Activity hostActivity = ui.activity;

        LinearLayout rootLayout = new LinearLayout(ui.activity);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // title bar
        LinearLayout titleBar = new LinearLayout(ui.activity);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DealUi.dip2px(ui.activity, 50.0F)));
        titleBar.setBackgroundColor(Color.parseColor("#696969"));
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = ui.createTextView();
        LinearLayout iconLayout = new LinearLayout(ui.activity);
        iconLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DealUi.dip2px(ui.activity, 30.0F)));
        ImageView iconView = new ImageView(ui.activity);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DealUi.dip2px(ui.activity, 25.0F),
                LinearLayout.LayoutParams.MATCH_PARENT);
        // setMargins takes raw pixels, so these margins, unlike the sizes passed through dip2px,
        // do not scale with screen density.
        iconParams.setMargins(0, 0, 10, 0);
        iconView.setLayoutParams(iconParams);
        iconView.setImageBitmap(ui.searchIcon);
        iconLayout.addView(iconView);
        // iconLayout is MATCH_PARENT wide, so RIGHT gravity places the icon at the far end of the
        // bar, after the title.
        iconLayout.setGravity(Gravity.RIGHT);
        titleBar.addView(titleView);
        titleBar.addView(iconLayout);

        // loading / error area
        LinearLayout loadingLayout = new LinearLayout(ui.activity);
        loadingLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        loadingLayout.setBackgroundColor(Color.WHITE);
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        ProgressBar progressBar = new ProgressBar(ui.activity, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(DealUi.dip2px(ui.activity, 30.0F),
                DealUi.dip2px(ui.activity, 30.0F)));
        // errorLayout and progressBar are alternatives. Only one goes into loadingLayout at first,
        // and the retry listener gets both plus their container so it can swap them.
        LinearLayout errorLayout = new LinearLayout(ui.activity);
        LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        errorParams.setMargins(20, 0, 20, 0);
        errorLayout.setLayoutParams(errorParams);
        errorLayout.setBackgroundColor(Color.WHITE);
        errorLayout.setGravity(Gravity.CENTER);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        TextView errorView = ui.createTextView();
        errorView.setText("Check your network connection and try again.");
        errorView.setTextColor(Color.parseColor("#696969"));
        Button retryButton = new Button(ui.activity);
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(DealUi.dip2px(ui.activity, 70.0F),
                DealUi.dip2px(ui.activity, 50.0F));
        retryParams.setMargins(0, 10, 0, 0);
        retryButton.setLayoutParams(retryParams);
        retryButton.setTextSize(15.0F);
        retryButton.setText("Retry");
        errorLayout.addView(errorView);
        errorLayout.addView(retryButton);
        retryButton.setOnClickListener(new DealRetryListener(ui, loadingLayout, progressBar, errorLayout));
        // Connectivity is checked only once here. The page load below still starts even when the
        // error panel is shown.
        if (NetworkUtil.isNetworkAvailable(ui.activity)) {
            loadingLayout.addView(progressBar);
        } else {
            loadingLayout.addView(errorLayout);
        }
        ui.loadingLayout = loadingLayout;

        // web view
        if (ui.webView == null) {
            ui.webView = new WebView(ui.activity);
            LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            ui.webView.setLayoutParams(webParams);
            WebSettings settings = ui.webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setBuiltInZoomControls(true);
            ui.webView.setWebViewClient(new DealWebViewClient(ui));
        }
        WebView webView = ui.webView;

        // The click is recorded before navigation starts, so it is counted even if the page never
        // loads.
        ui.clickRecorder.recordAd(ui.adId);
        // A URL starting with openGpHome is not loaded as a web page. The whole string goes to
        // openMarket with false as its second argument.
        if (!ui.url.startsWith("openGpHome")) {
            ui.webView.loadUrl(ui.url);
        } else {
            ui.openMarket(ui.url, false);
        }
        // Children of the vertical root stack top to bottom in this order: title bar, loading
        // area, web view.
        rootLayout.addView(titleBar);
        rootLayout.addView(ui.loadingLayout);
        rootLayout.addView(webView);
        hostActivity.setContentView(rootLayout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once onCreate has run, Back is always consumed and handled by goBack. Other keys, or
        // Back before onCreate, return false so the system handles them.
        boolean canGoBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mainUI != null) {
                mainUI.goBack();
                canGoBack = true;
            }
        }
        return canGoBack;
    }

}

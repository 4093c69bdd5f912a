/*
 * Drives the landing-page activity under Robolectric with an intent carrying an ad id and a URL.
 * The tests check the screen's three rows, the spinner hidden once the page finishes, each open
 * counted per ad id in a preferences file, and Back walking web history before finishing. They
 * also check the error row with a retry button shown while there is no active network, and a
 * special URL value that opens the store and finishes. The connectivity shadow lets a test take
 * the network away and give it back.
 */
package com.melronia.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melronia.ui.DealActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class ActivityDealImplTest {

    /**
     * Taken from the same application the activity uses, so changing this shadow's active network
     * is what the activity sees.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    private final ShadowConnectivityManager network = shadowOf(connectivity);

    /**
     * setup() runs create, start and resume, so the view tree exists and the first load has been
     * asked for when the test looks.
     */
    private static Activity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealActivity.class)
                .putExtra("adID", "a1").putExtra("url", url);
        return Robolectric.buildActivity(DealActivity.class, intent).setup().get();
    }

    /** The screen's rows: title bar, loading or error area, web view. */
    private static ViewGroup root(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsSpinnerThenPageAndGoesBackInHistory() {
        Activity activity = open("http://landing.example/a1");
        LinearLayout loading = (LinearLayout) root(activity).getChildAt(1);
        WebView webView = (WebView) root(activity).getChildAt(2);
        assertEquals(3, root(activity).getChildCount());
        assertTrue(loading.getChildAt(0) instanceof ProgressBar);
        assertEquals("http://landing.example/a1", shadowOf(webView).getLastLoadedUrl());
        // Opening the screen counts one click for ad a1 in the click-count preferences.
        assertEquals(1, activity.getSharedPreferences("melronia_clicks", 0).getInt("a1", 0));

        // Robolectric's web view never finishes loading by itself, so the client's onPageFinished
        // is called directly.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://landing.example/a1");
        assertEquals(View.GONE, loading.getVisibility());

        // With history to go back to, Back is consumed: goBack is called once and the activity
        // stays open; without history the same key finishes it.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkRetryLoadsOnceTheNetworkIsBack() {
        // Saved before clearing so the network can be given back later in this test.
        NetworkInfo up = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        Activity activity = open("http://landing.example/a1");
        LinearLayout loading = (LinearLayout) root(activity).getChildAt(1);
        WebView webView = (WebView) root(activity).getChildAt(2);
        ViewGroup error = (ViewGroup) loading.getChildAt(0);
        assertEquals("Check your network connection and try again.", ((TextView) error.getChildAt(0)).getText());
        Button retry = (Button) error.getChildAt(1);
        // A finished page must not hide the error: retrying while still offline keeps the loading
        // row visible with the same error view in it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://landing.example/a1");
        retry.performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(error, loading.getChildAt(0));

        network.setActiveNetworkInfo(up);
        // Loading another URL first shows that retry reloads the ad's own URL rather than whatever
        // the web view last had.
        webView.loadUrl("about:blank");
        retry.performClick();
        // Once online, retry swaps the error view for the spinner.
        assertTrue(loading.getChildAt(0) instanceof ProgressBar);
        assertEquals("http://landing.example/a1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void openGpHomeOpensTheMarketAndCloses() {
        // openGpHome is a keyword rather than a URL: the activity starts a VIEW intent for the
        // store's home page and finishes itself.
        Activity activity = open("openGpHome");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("https://play.google.com/store", market.getDataString());
        assertTrue(activity.isFinishing());
    }
}

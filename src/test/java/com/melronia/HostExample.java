/*
 * Runs the ad SDK end to end inside Robolectric. A local server serves an ad list file, the SDK's
 * stored server_url preference is pointed at it, the SDK is initialised and caches ads, and one ad
 * is read and clicked. The landing activity that the click starts is then built and inspected.
 * Results are printed to standard output rather than asserted.
 */
package com.melronia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melronia.entity.AdData;
import com.melronia.impl.IAdYmApiImpl;
import com.melronia.interfaces.IMelroniaApi;
import com.melronia.server.AdServer;
import com.melronia.ui.DealActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A host app's use of the ad SDK, with Robolectric as the host and the stand-in ad server serving
 * an ad list file: {@code mvn -q test -Dtest=HostExample [-Dads=<ad list file>]}.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        AdServer server = new AdServer(new File(System.getProperty("ads", "src/test/resources/melronia-ads.json")));
        // Written before initAdYmApi and cache so the SDK's ad request goes to this local server;
        // commit() makes the write synchronous.
        host.getSharedPreferences("melronia", 0).edit().putString("server_url", server.url() + "/ads").commit();

        IMelroniaApi api = new IAdYmApiImpl();
        api.initAdYmApi(host, "example-app", "example-slot", null);
        api.cache();
        // Polls up to 100 times at 50 ms (about 5 s), idling the main looper each round so results
        // posted to the main thread get delivered.
        for (int i = 0; i < 100 && !api.isReady(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("server asked: " + server.requests);
        AdData ad = api.getAdData();
        System.out.println("ad: " + ad.getAdID() + " \"" + ad.getTitle() + "\" " + ad.getIconUrl(AdData.ICON_SIZE_HDPI_72X72));
        api.click_Ad(host, ad);

        // The click starts an activity on the application; Robolectric records it instead of
        // launching it, and it is rebuilt here from the same intent.
        Intent landing = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(DealActivity.class, landing).setup().get();
        ViewGroup rows = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Row 2 of the landing screen's layout is its web view, as in ActivityDealImplTest.
        WebView page = (WebView) rows.getChildAt(2);
        System.out.println("landing screen " + screen.getClass().getName() + " opened with " + landing.getExtras()
                + ", loading " + shadowOf(page).getLastLoadedUrl());
        server.stop();
    }
}

/*
 * Exercises IAdYmApiImpl against a local server that serves a temporary JSON ad file and records
 * every request path. Each test first resets the static AdManager fields by reflection, writes ads
 * a1 and a2, and points the stored server_url preference at the server. Background loads are
 * awaited by polling while idling the main looper. The tests cover calls before init, cache
 * expiry, ads handed out in turn with show counts, click tracking with the landing intent, and
 * list delivery on the main thread or null when offline.
 */
package com.melronia.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.melronia.core.AdManager;
import com.melronia.entity.AdData;
import com.melronia.interfaces.IMelroniaApi;
import com.melronia.server.AdServer;
import com.melronia.ui.DealActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IAdYmApiImplTest {

    private Application app;
    private File list;
    private AdServer server;
    private final IMelroniaApi api = new IAdYmApiImpl();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Any static field typed AdManager in either class is nulled, so the singleton is rebuilt
        // against this test's server and preferences instead of one left by an earlier test.
        for (Class<?> owner : new Class<?>[] {IAdYmApiImpl.class, AdManager.class}) {
            for (Field field : owner.getDeclaredFields()) {
                if (field.getType() == AdManager.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // A fresh temp file per test; the server reads it on each request, so writeAds can change
        // what the next request gets.
        list = File.createTempFile("ads", ".json");
        server = new AdServer(list);
        writeAds("a1", "a2");
        app.getSharedPreferences("melronia", Context.MODE_PRIVATE).edit().putString("server_url", server.url() + "/ads").commit();
    }

    @After
    public void tearDown() {
        server.stop();
        list.delete();
    }

    private void writeAds(String... ids) throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (String id : ids) {
            // The comma goes before every ad but the first, since the builder holds only "[" until
            // one is appended; ids a1, a2 give [{...a1...},{...a2...}], each with a landing URL
            // and a track URL on this server.
            json.append(json.length() > 1 ? "," : "").append("{\"aid\":\"").append(id).append("\",\"title\":\"Ad ").append(id)
                    .append("\",\"click_record_url\":\"http://landing.example/").append(id)
                    .append("\",\"click_track_url\":\"").append(server.url()).append("/track/").append(id).append("\",\"rate\":4.5}");
        }
        Files.write(list.toPath(), json.append("]").toString().getBytes("UTF-8"));
    }

    /**
     * Polls up to 100 times at 50 ms (about 5 s), idling the main looper so callbacks posted there
     * run, then asserts the condition so a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void cacheAndWait() throws Exception {
        api.cache();
        await(api::isReady);
    }

    /**
     * Takes the next activity started on the application and checks that it is the landing
     * activity.
     */
    private Intent landing() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DealActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void callsDoNothingUntilInitWithAContext() throws Exception {
        // Before init, cache and click do nothing, and init with a null context leaves the API
        // just as inert: no ad, not ready, no request after 200 ms and no activity started.
        api.cache();
        api.click_Ad(app);
        api.initAdYmApi(null, "app", "slot", null);
        api.cache();
        assertNull(api.getAdData());
        assertFalse(api.isReady());
        Thread.sleep(200);
        assertTrue(server.requests.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The country comes from the network country ISO and is upper-cased in the query, so gb
        // becomes country=GB; the space in "app 1" is encoded as %20.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gb");
        api.initAdYmApi(app, "app 1", "slot", null);
        cacheAndWait();
        assertEquals(List.of("/ads?appId=app%201&slotId=slot&country=GB"), server.requests);
    }

    @Test
    public void cacheLoadsOnceUntilItExpires() throws Exception {
        api.initAdYmApi(app, "app", "slot", null);
        cacheAndWait();
        // Changing the file while the cache is still fresh must not cause a second request.
        writeAds("b1");
        api.cache();
        Thread.sleep(200);
        assertEquals(1, server.requests.size());

        // Advancing the main looper's clock past CACHE_TIME expires the cache, so isReady turns
        // false and the next cache fetches the new list holding b1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdManager.CACHE_TIME + 1));
        assertFalse(api.isReady());
        cacheAndWait();
        assertEquals(2, server.requests.size());
        assertEquals("b1", api.getAdData().getAdID());
    }

    @Test
    public void getAdDataGivesTheAdsInTurnAndCountsShows() throws Exception {
        api.initAdYmApi(app, "app", "slot", null);
        cacheAndWait();
        List<String> ids = new ArrayList<String>();
        // Three reads over two ads wrap around as a1, a2, a1, so a1's show count is 2 and a2's is
        // 1.
        for (int i = 0; i < 3; i++) {
            ids.add(api.getAdData().getAdID());
        }
        assertEquals(List.of("a1", "a2", "a1"), ids);
        assertEquals(2, app.getSharedPreferences("melronia_shows", 0).getInt("a1", 0));
        assertEquals(1, app.getSharedPreferences("melronia_shows", 0).getInt("a2", 0));
    }

    @Test
    public void clickWithoutAdLoadsThenClicks() throws Exception {
        api.initAdYmApi(app, "app", "slot", null);
        // With nothing cached, a click first loads the list and then clicks the first ad: its
        // track URL is requested and the landing intent carries its id and click_record_url.
        api.click_Ad(app);
        await(() -> server.requests.contains("/track/a1"));
        Intent intent = landing();
        assertEquals("a1", intent.getStringExtra("adID"));
        assertEquals("http://landing.example/a1", intent.getStringExtra("url"));

        // The next click moves on to a2; a click with an explicit ad opens that ad's own URL.
        api.click_Ad(app);
        assertEquals("a2", landing().getStringExtra("adID"));
        await(() -> server.requests.contains("/track/a2"));
        AdData ad = new AdData();
        ad.setAdID("x");
        ad.setClickRecordUrl("http://landing.example/x");
        api.click_Ad(app, ad);
        assertEquals("http://landing.example/x", landing().getStringExtra("url"));
    }

    @Test
    public void adListArrivesOnTheMainThreadOrNullWithoutNetwork() throws Exception {
        api.initAdYmApi(app, "app", "slot", null);
        List<List<AdData>> got = new ArrayList<List<AdData>>();
        List<Thread> threads = new ArrayList<Thread>();
        // Records each delivered list and the thread it arrived on.
        api.getAdDataList(ads -> {
            got.add(ads);
            threads.add(Thread.currentThread());
        });
        await(() -> !got.isEmpty());
        // The second ad's rate of 4.5 comes from the JSON, showing the fields were parsed.
        assertEquals(4.5F, got.get(0).get(1).getRate(), 0);
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));

        // With no active network the callback runs at once with null, which is why the size is
        // checked without awaiting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        api.getAdDataList(got::add);
        assertEquals(2, got.size());
        assertNull(got.get(1));
    }
}

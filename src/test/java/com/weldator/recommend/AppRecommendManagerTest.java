/*
 * Robolectric tests of AppRecommendManager against a local HTTP server. setUp sets up a device
 * with READ_PHONE_STATE granted, network country "us" and a launchable com.installed package, and
 * starts a server on a free loopback port that serves /list (the JSON below), /down (status 500,
 * no body) and /icon (a red 300x300 PNG). startManager builds a manager, points both of its URLs
 * at one path and waits for the single UPDATE broadcast its refresh sends. The tests then read the
 * manager's static results, files, provider rows and the broadcasts the app recorded. maxCount is
 * static, so tearDown puts it back and stops the server.
 */
package com.weldator.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.weldator.recommend.download.provider.table.DownloadColumns;
import com.weldator.recommend.download.util.DownloadPathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRecommendManagerTest {

    /**
     * Action of the broadcast a refresh sends; startManager waits for exactly one of these.
     */
    private static final String UPDATE = "com.weldator.iosapp.recommend_list_update";
    /**
     * Action of the shortcut request that the tests count.
     */
    private static final String ADD = "com.weldator.ioslauncher.ACTION_ADD_RECOMMEND_APP";

    private Application app;
    private HttpServer server;
    private String base;

    /** Items the parser keeps (a, c, g) and drops, each for one of its rules. */
    private static final String LIST = "{\"version\":{\"x\":[1]},\"recommand-list\":["
            + item("c1", "com.a", "Alpha", "") + ","
            + item("c2", "", "NoPackage", "") + ","
            + item("c3", "com.b", "Some Launcher", "") + ","
            + item("c4", "com.a", "Alpha again", "") + ","
            + item("c5", "com.c", "Gamma", "GB,US") + ","
            + item("c6", "com.d", "Delta", "FR") + ","
            + item("c7", "com.installed", "Installed", "") + ","
            + item("c8", "com.g", "Golf", "") + "]}";

    /**
     * Builds one list entry in the server's JSON shape; icon_url starts with the ICON placeholder,
     * which the /list handler swaps for base, so com.g's icon is base + "/icon/com.g.png", served
     * by the /icon context, and payout is a JSON number that the manager exposes as the string
     * "0.5".
     */
    private static String item(String id, String pkg, String name, String countries) {
        return "{\"campaign_id\":\"" + id + "\",\"packageName\":\"" + pkg + "\",\"downloadUrl\":\"market://details?id="
                + pkg + "\",\"icon_url\":\"ICON/icon/" + pkg + ".png\",\"payout\":0.5,\"Name\":\"" + name
                + "\",\"description\":\"About " + name + "\",\"allow_country\":\"" + countries + "\",\"rank\":[3]}";
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The network country is "us": c5, which allows "GB,US", is kept and c6, which allows only
        // "FR", is dropped.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        // The activity and its MAIN/LAUNCHER filter make com.installed show as a launchable
        // installed app; entry c7 and the second notifyDownloadStarted call rely on this.
        ComponentName installed = new ComponentName("com.installed", "com.installed.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installed);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installed, launcher);

        // A 300x300 red PNG served for every /icon path; its width comes back as 300 from getIcon
        // and as 192 in the ADD broadcast's icon extra.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

        // Port 0 lets the system pick a free port; a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The placeholder is replaced on each request, once base is known.
        server.createContext("/list", exchange -> answer(exchange, 200, LIST.replace("ICON", base).getBytes()));
        server.createContext("/down", exchange -> answer(exchange, 500, new byte[0]));
        server.createContext("/icon", exchange -> answer(exchange, 200, png.toByteArray()));
        server.start();
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, int code, byte[] body)
            throws java.io.IOException {
        // A length of -1 tells HttpServer that no body follows, whereas 0 would start a chunked
        // body.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Resets the static limit that parsingStopsAtTheMaximumCount lowers to 2, so later tests
        // see 50 again.
        AppRecommendManager.maxCount = 50;
    }

    /** Creates the manager, points it at the local server and waits for the refresh that it schedules. */
    private AppRecommendManager startManager(String path) throws Exception {
        final List<Intent> updates = new ArrayList<Intent>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        };
        // The receiver is registered before the manager is built, so an early broadcast is not
        // missed.
        app.registerReceiver(receiver, new IntentFilter(UPDATE));
        AppRecommendManager manager = new AppRecommendManager(app);
        // The device id goes to the list server over TLS only; the tests serve the list from here.
        assertTrue(manager.onlineUrl.startsWith("https://") && manager.offlineUrl.startsWith("https://"));
        // Replacing both fields right after construction works because the refresh is only
        // scheduled by the constructor and reads the URLs later.
        manager.onlineUrl = base + path;
        manager.offlineUrl = base + path;
        // Polls at most 200 times, 50 ms apart (about 10 s), idling the main looper each time so
        // that a broadcast posted there is delivered, and stops at the first update.
        for (int i = 0; i < 200 && updates.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        app.unregisterReceiver(receiver);
        // Exactly one update per manager, including when the fetch from /down fails.
        assertEquals(1, updates.size());
        return manager;
    }

    /**
     * Keeps list order, since the assertions compare ordered package lists.
     */
    private static List<String> packages(Vector<App> list) {
        List<String> names = new ArrayList<String>();
        for (App a : list) {
            names.add(a.getPackagename());
        }
        return names;
    }

    /**
     * Picks from every broadcast the app has sent so far in this test those with the given action,
     * in the order they were sent.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void refreshKeepsWhatTheRulesKeepCachesItAndChecksIcons() throws Exception {
        startManager("/list");

        // Of the eight entries only a, c and g survive: c2 has an empty package, c3 differs from
        // the kept ones only in its name, c4 repeats com.a, c6 excludes "us", and c7 is the
        // installed package.
        List<String> expected = List.of("com.a", "com.c", "com.g");
        assertEquals(expected, packages(AppRecommendManager.getRecommendList(true)));
        assertEquals(expected, packages(AppRecommendManager.getRecommendList(false)));
        App alpha = AppRecommendManager.getRecommendList(true).get(0);
        assertEquals("Alpha", alpha.getTitle());
        assertEquals("0.5", alpha.payout);
        // A successful refresh leaves the raw list under files/cached/localCachedJson and each
        // icon under recommend_icons/<package>.
        assertTrue(new File(app.getFilesDir(), "cached/localCachedJson").exists());
        assertTrue(new File(app.getFilesDir(), "recommend_icons/com.g").exists());
        assertEquals(300, alpha.getIcon(app).getWidth());
    }

    @Test
    public void parsingStopsAtTheMaximumCount() throws Exception {
        // The limit counts kept entries: c2 and c3 are dropped before c5, yet com.c is still the
        // second of the two.
        AppRecommendManager.maxCount = 2;
        startManager("/list");
        assertEquals(List.of("com.a", "com.c"), packages(AppRecommendManager.getRecommendList(true)));
    }

    @Test
    public void failedFetchFallsBackToTheCachedFile() throws Exception {
        startManager("/down");
        // With no cached file yet, a failed fetch leaves the list null rather than empty.
        assertNull(AppRecommendManager.getRecommendList(true));

        // The /list refresh writes the cache; the following /down refresh yields the same three
        // entries and their fields.
        startManager("/list");
        startManager("/down");
        assertEquals(List.of("com.a", "com.c", "com.g"), packages(AppRecommendManager.getRecommendList(true)));
        assertEquals("About Gamma", AppRecommendManager.getRecommendList(true).get(1).getDescription());
    }

    @Test
    public void downloadNotificationsSendTheirBroadcasts() throws Exception {
        // Arguments are title, icon URL, download URL and package, as the extras checked below
        // show.
        App beta = new App("Beta", base + "/icon/beta.png", "market://details?id=com.beta", "com.beta");
        // The icon is fetched from the local /icon path; the ADD broadcast then carries it scaled
        // from 300 to 192 pixels wide.
        assertTrue(beta.checkIconOk(app));
        AppRecommendManager.notifyDownloadStarted(app, beta);
        Intent add = broadcasts(ADD).get(0);
        assertEquals("com.beta", add.getStringExtra("packagename"));
        assertEquals(192, ((Bitmap) add.getParcelableExtra("android.intent.extra.shortcut.ICON")).getWidth());
        // notifyDownloadStarted forces the shortcut, unlike sendToShortcuts below, whose ADD
        // broadcasts have the flag false.
        assertTrue(add.getBooleanExtra("KEY_ADD_RECOMMEND_APP_FORCE", false));
        Intent going = broadcasts("com.weldator.ioslauncher.ACTION_STATUS_GOING").get(0);
        assertEquals("Beta", going.getStringExtra("gamename"));
        assertEquals("market://details?id=com.beta", going.getStringExtra("downloadUrl"));

        // For an installed package no second ADD is sent, but a STATUS_GOING broadcast still is,
        // so the counts become 1 and 2.
        AppRecommendManager.notifyDownloadStarted(app, new App("Installed", "", "", "com.installed"));
        assertEquals(1, broadcasts(ADD).size());
        assertEquals(2, broadcasts("com.weldator.ioslauncher.ACTION_STATUS_GOING").size());

        AppRecommendManager.notifyDownloadDeleted(app, beta);
        assertEquals("com.beta", broadcasts("com.weldator.ioslauncher.ACTION_STATUS_DELETE").get(0).getStringExtra("packagename"));
        assertTrue(AppRecommendManager.silentInstall(app, "com.beta", "/sdcard/beta.apk"));
        assertEquals("/sdcard/beta.apk", broadcasts("com.weldator.ioslauncher.ACTION_SILIENT_INSTALL").get(0)
                .getStringExtra("KEY_ACTION_SILIENT_INSTALL_ABS_PATH"));
    }

    /**
     * Reads packagedate of the package's row in the package table; the assert fails the test when
     * no row exists.
     */
    private long storedDate(String packageName) {
        try (Cursor cursor = app.getContentResolver().query(DownloadUris.PackageTable.CONTENT_URI,
                new String[] {"packagedate"}, "packagename=?", new String[] {packageName}, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }

    @Test
    public void sendToShortcutsStoresTheRequestAndSendsUpToTheMaximum() throws Exception {
        // Stores the limit of 4 that the sends below stay within.
        app.getSharedPreferences("needProcessRecommanded", 0).edit().putInt("tag-MAX_EXISTING_APPS_TAG", 4).commit();
        // Folder apps are listed in one extra, separated by ";".
        Intent request = new Intent().putExtra("KEY_REQUEST_RECOMMEND_APP_APPS_IN_FOLDER", "com.x;com.y");
        // Before any list has arrived there is nothing to send.
        startManager("/down");
        // The preceding /down refresh left no list, so no ADD broadcast is sent.
        AppRecommendManager.sendToShortcuts(app, request, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcasts(ADD).isEmpty());

        startManager("/list");

        AppRecommendManager.sendToShortcuts(app, request, true);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = broadcasts(ADD);
        // Each call sends two shortcuts, com.a then com.c, and not com.g.
        assertEquals(2, sent.size());
        assertEquals("com.a", sent.get(0).getStringExtra("packagename"));
        assertEquals("com.c", sent.get(1).getStringExtra("packagename"));
        assertFalse(sent.get(0).getBooleanExtra("KEY_ADD_RECOMMEND_APP_FORCE", true));
        // The request's folder app com.x is stored with a date.
        long date = storedDate("com.x");
        assertTrue(date > 0);

        // Waiting 5 ms makes a rewritten date differ, so equal dates show the first stored date is
        // kept on a repeated request.
        Thread.sleep(5);
        AppRecommendManager.sendToShortcuts(app, request, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(date, storedDate("com.x"));
        // The repeated call sends com.a and com.c again, bringing the total to four.
        assertEquals(4, broadcasts(ADD).size());

        // With recommend_enabled false in recommend_prefs, the call sends nothing more.
        app.getSharedPreferences("recommend_prefs", 0).edit().putBoolean("recommend_enabled", false).commit();
        AppRecommendManager.sendToShortcuts(app, request, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, broadcasts(ADD).size());
    }

    @Test
    public void downloadPathIsTheStoredFileUnderTheDownloadFolder() {
        // A download row maps com.a to its file name; getDownloadPath joins the download base
        // path, the separator and that name.
        ContentValues row = new ContentValues();
        row.put("dl_package_name", "com.a");
        row.put("dl_file_name", "com.a.apk");
        app.getContentResolver().insert(DownloadColumns.uri, row);
        assertEquals(DownloadPathUtil.getBasePath(app) + File.separator + "com.a.apk",
                AppRecommendManager.getDownloadPath(app, "com.a"));
    }

    @Test
    public void postCallbackHandsTheListOn() throws Exception {
        startManager("/list");
        final List<Vector<App>> results = new ArrayList<Vector<App>>();
        // The callback receives the list through the main looper, so the looper is idled before
        // the result is read.
        AppRecommendManager.postCallback(app, results::add, new Intent(), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.a", "com.c", "com.g"), packages(results.get(0)));
    }
}

/*
 * Robolectric tests of the recommended-app icons on Home's last page: filled from a list fetched
 * over HTTP, added by broadcast, tapped to open a dialog, and drawn with download progress. A
 * local HttpServer serves the JSON list and one PNG icon, and the manager's URL fields are pointed
 * at it by reflection. Items are stored through dataManager's writer looper, so each test drains
 * that looper before calling start() again and checks that a second Home reloads what the first
 * one stored. AppRecommendManager keeps its lists in static fields, which tearDown clears by
 * reflection together with stopping the server.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weldator.common.record.PackageRecorder;
import com.weldator.iosapp.kulauncher.customitem.RecommendItem;
import com.weldator.recommend.AppRecommendManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeRecommendTest {

    /**
     * The add broadcast carries packagename, gamename, downloadUrl and an icon bitmap as extras.
     */
    private static final String ADD = "com.weldator.ioslauncher.ACTION_ADD_RECOMMEND_APP";
    private Application app;
    /**
     * Only the list test creates a server; the others leave it null, which tearDown checks.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (int i = 0; i < 6; i++) {
            // Six apps, all one colour, so the recommended icons' own colours stand out in pixel
            // checks.
            StartScreen.installApp("com.example.app" + i, "App " + i, 0xFF336699);
        }
    }

    /** Each recommendation manager's first refresh runs on its own timer; let them end here. */
    @After
    public void tearDown() throws Exception {
        StartScreen.awaitRecommendRefreshes();
        if (server != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            server.stop(0);
        }
        for (String name : new String[] {"onlineList", "offlineList"}) {
            Field list = AppRecommendManager.class.getDeclaredField(name);
            list.setAccessible(true);
            // Both static lists are set to null so the next test's manager starts with none
            // cached.
            list.set(null, null);
        }
    }

    private Home start() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static List<RecommendItem> recommended(Home home) {
        List<RecommendItem> found = new ArrayList<RecommendItem>();
        // Only RecommendItems on the page numbered getPageCount() are kept, in that page's item
        // order.
        for (ItemInfo item : home.getPage(home.getPageCount()).items) {
            if (item instanceof RecommendItem) {
                found.add((RecommendItem) item);
            }
        }
        return found;
    }

    private static Bitmap bitmap(int color) {
        // A 192 px square of one colour; icon-size checks show it was resized to
        // layoutConfig.iconSize.
        Bitmap bitmap = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private RecommendItem addByBroadcast(Home home, String packageName, String name) {
        app.sendBroadcast(new Intent(ADD).putExtra("packagename", packageName).putExtra("gamename", name)
                .putExtra("downloadUrl", "market://details?id=" + packageName)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap(0xFFCC3333)));
        // The broadcast is delivered on the main looper, so it has to be idled before the page
        // holds the new item.
        shadowOf(Looper.getMainLooper()).idle();
        List<RecommendItem> items = recommended(home);
        // The new item is taken to be the last RecommendItem on the page, because it is appended.
        return items.get(items.size() - 1);
    }

    private static void tap(SpringBoardPage page, ItemInfo item) {
        Point at = page.getIconLocation(page.indexOf(item));
        long t = SystemClock.uptimeMillis();
        // The touch lands 5 px inside the icon's location, and the up follows 50 ms after the
        // down.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x + 5, at.y + 5, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x + 5, at.y + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String listItem(String pkg, String name, String base) {
        // One list entry in the JSON shape the manager parses, with its icon_url pointing at the
        // server's /icon path for that package.
        return "{\"campaign_id\":\"" + pkg + "\",\"packageName\":\"" + pkg + "\",\"downloadUrl\":\"market://details?id="
                + pkg + "\",\"icon_url\":\"" + base + "/icon/" + pkg + "\",\"Name\":\"" + name
                + "\",\"description\":\"About " + name + "\",\"allow_country\":\"\"}";
    }

    @Test
    public void aListUpdatePlacesFiveRecommendedIconsABroadcastOneMoreAndTheyComeBack() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back to build the base
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        StringBuilder list = new StringBuilder("{\"recommand-list\":[");
        for (int i = 1; i <= 7; i++) {
            // Seven entries, Rec 1 to Rec 7; only the first five are expected on the page.
            list.append(i > 1 ? "," : "").append(listItem("com.rec" + i, "Rec " + i, base));
        }
        byte[] body = list.append("]}").toString().getBytes();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap(0xFF33CC33).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Every path under /list gets the list body, and every path under /icon gets the same
        // green PNG.
        server.createContext("/list", exchange -> answer(exchange, body));
        server.createContext("/icon", exchange -> answer(exchange, png.toByteArray()));
        server.start();

        Home home = start();
        // One second of looper time lets Home's start-up work run before the URLs are redirected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Field online = AppRecommendManager.class.getDeclaredField("onlineUrl");
        Field offline = AppRecommendManager.class.getDeclaredField("offlineUrl");
        online.setAccessible(true);
        offline.setAccessible(true);
        online.set(home.recommendManager, base + "/list");
        // Both URLs on this manager instance point at the one list, so either path fetches the
        // same entries.
        offline.set(home.recommendManager, base + "/list");
        // Icons download off the main thread, so this polls up to 200 times at 50 ms (10 s) and
        // idles the main looper each time to deliver what has arrived.
        for (int i = 0; i < 200 && recommended(home).size() < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> titles = new ArrayList<String>();
        for (RecommendItem item : recommended(home)) {
            titles.add(item.getTitle().toString());
        }
        titles.sort(null); // the icons load side by side
        // Seven entries are offered, but the page takes only five.
        assertEquals(List.of("Rec 1", "Rec 2", "Rec 3", "Rec 4", "Rec 5"), titles);
        assertEquals(home.layoutConfig.iconSize, recommended(home).get(0).icon.getWidth());

        // Five are placed: another update adds none.
        app.sendBroadcast(new Intent("com.weldator.iosapp.recommend_list_update"));
        shadowOf(Looper.getMainLooper()).idle();
        // The pause gives a background fetch time to finish before the count is checked again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, recommended(home).size());

        addByBroadcast(home, "com.zed", "Zed");
        // Draining the writer stores the new item before a second Home loads the page.
        shadowOf(home.dataManager.writer.getLooper()).idle();
        Home next = start();
        List<RecommendItem> back = recommended(next);
        assertEquals(6, back.size());
        assertEquals("Zed", back.get(5).getTitle().toString());
        assertTrue(back.get(0).intent.getStringExtra("recommendPackageName").startsWith("com.rec"));
        // The reloaded icon keeps the server's PNG colour at (10, 10), so the fetched bitmap
        // itself was stored.
        assertEquals(0xFF33CC33, back.get(0).icon.getPixel(10, 10));
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // Mobile is always absent; only the Wi-Fi entry decides whether a network is connected.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, !connected ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static AlertDialog tapAndTry(SpringBoardPage page, ItemInfo item) {
        tap(page, item);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.adt_try).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog returned may be a new one that the try button opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aTapShowsTheDialogAndTryOpensTheMarketPageOrWithTheOwnDownloadAsksForIt() throws Exception {
        Home home = start();
        RecommendItem zed = addByBroadcast(home, "com.zed", "Zed");
        SpringBoardPage page = home.getPage(home.getPageCount());
        tap(page, zed);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Zed", ((TextView) dialog.findViewById(R.id.adt_title)).getText().toString());
        dialog.findViewById(R.id.adt_cancel).performClick();
        // Cancel dismisses the recommendation dialog.
        assertFalse(dialog.isShowing());

        tapAndTry(page, zed);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.zed", browser.getDataString());
        // Without the market app installed, the intent is implicit: only its data names the
        // package, with no component.
        assertEquals(null, browser.getComponent());
        // Trying the item records the launcher as the package's source with PackageRecorder.
        assertEquals(PackageRecorder.SOURCE_LAUNCHER, PackageRecorder.getInstance().sources.get("com.zed"));
        StartScreen.installApp("com.android.vending", "Play", 0xFF000000);
        tapAndTry(page, zed);
        // With com.android.vending installed, the same try targets that package's activity
        // explicitly.
        assertEquals("com.android.vending.AssetBrowserActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Loaded again, the icon uses the launcher's own download: that needs a network.
        shadowOf(home.dataManager.writer.getLooper()).idle();
        Home next = start();
        page = next.getPage(next.getPageCount());
        setNetwork(false);
        tapAndTry(page, recommended(next).get(0));
        // With no connection, try only shows a toast.
        assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast());
        setNetwork(true);
        AlertDialog ask = tapAndTry(page, recommended(next).get(0));
        assertEquals("Zed", shadowOf(ask).getTitle().toString());
        assertTrue(shadowOf(ask).getMessage().toString().endsWith("Download it now?"));
        // Connected, try asks through a dialog titled with the item's name and starts no activity
        // yet.
        assertEquals(null, shadowOf(next).getNextStartedActivity());
    }

    /** The colour on the page at the icon's centre moved by (dx, dy) icon sizes. */
    private static int pixel(SpringBoardPage page, ItemInfo item, float dx, float dy) {
        // A second of looper time lets pending drawing work settle before the page is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shown));
        Point at = page.getIconLocation(page.indexOf(item));
        int size = page.home.layoutConfig.iconSize;
        // Offsets are in icon sizes from the icon's centre: with a 100 px icon, dx = -0.2 samples
        // at.x + 30.
        return shown.getPixel(at.x + (int) (size * (0.5f + dx)), at.y + (int) (size * (0.5f + dy)));
    }

    private void send(String action, int percentage) {
        // The same package receives every progress and status broadcast.
        app.sendBroadcast(new Intent(action).putExtra("packagename", "com.zed").putExtra("percentage", percentage));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadBroadcastsDrawTheRingAndThePauseBarsAndTheFinishIsStored() throws Exception {
        addByBroadcast(start(), "com.zed", "Zed");
        // The item is stored through the writer of the Home that took the broadcast, then a second
        // Home reloads it.
        shadowOf(LauncherApp.getInstance().getHome().dataManager.writer.getLooper()).idle();
        Home home = start();
        RecommendItem zed = recommended(home).get(0);
        SpringBoardPage page = home.getPage(home.getPageCount());
        // Before any progress, the sample left of centre only needs a green channel above 0x80,
        // unlike the icon's own 0x33.
        int veiled = pixel(page, zed, -0.2f, 0);
        send("com.weldator.iosapp.recommend_download_progress", 40);
        // At 40% the same point must have red below 0x40, so it is covered.
        int shaded = pixel(page, zed, -0.2f, 0);
        // This point up and right of centre is kept, and it must equal the finished icon's colour.
        int done = pixel(page, zed, 0.1f, -0.1f);
        send("com.weldator.ioslauncher.STATUS_PAUSED_RETURN", 0);
        // This point is sampled while paused, and it must also equal the finished icon's colour.
        int pauseBar = pixel(page, zed, -0.06f, 0);
        send("com.weldator.iosapp.recommend_download_progress", 100);
        int plain = pixel(page, zed, -0.2f, 0);
        // At 100% nothing covers the icon, so the point shows the broadcast icon's colour.
        assertEquals(0xFFCC3333, plain);
        assertTrue(Color.green(veiled) > 0x80 && Color.red(shaded) < 0x40);
        assertEquals(plain, done);
        assertEquals(plain, pauseBar);
        shadowOf(home.dataManager.writer.getLooper()).idle();
        Home next = start();
        tapAndTry(next.getPage(next.getPageCount()), recommended(next).get(0));
        // After a stored finish, trying the reloaded item starts an intent with the
        // package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(next).getNextStartedActivity().getType());
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        // The exact length is sent, and closing the body in try-with-resources ends the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}

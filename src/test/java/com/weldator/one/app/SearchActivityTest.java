/*
 * Tests the search screen under Robolectric against a local HTTP server that answers trend
 * requests with a JSON file, with three launchable apps, Camera, Calendar and Maps, installed in
 * the shadow package manager. open() launches the screen and waits until the five hot words are
 * listed; await() lets the loader threads run in real time while draining the main looper, and
 * settle() steps the sliding panel by hand. State the screen keeps in statics, the trends address,
 * the last load time and the recommend manager's online list, is set in setUp and reset in
 * tearDown so tests stay independent.
 */
package com.weldator.one.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weldator.one.app.helper.CardShadowDrawable;
import com.weldator.one.app.helper.ServerUrls;
import com.weldator.one.app.view.SlidingUpPanelLayout;
import com.weldator.recommend.App;
import com.weldator.recommend.AppRecommendManager;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private Application app;
    private HttpServer server;
    /**
     * Counts trend requests; the server answers on its own thread, so an atomic counter keeps the
     * count visible to the test.
     */
    private final AtomicInteger trendsAsked = new AtomicInteger();
    /**
     * Status the trends handler answers with; any value but 200 sends no body.
     */
    private int trendsStatus = 200;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each app gets an activity with a MAIN and LAUNCHER filter, so it counts as launchable
        // for the local search tests.
        for (String name : new String[] {"Camera", "Calendar", "Maps"}) {
            ActivityInfo activity = new ActivityInfo();
            // Package names are com.example plus the lower-cased label, all with the same activity
            // class, so a launch is told apart by package alone.
            activity.packageName = "com.example." + name.toLowerCase();
            activity.name = "com.example.Main";
            activity.nonLocalizedLabel = name;
            activity.applicationInfo = new ApplicationInfo();
            activity.applicationInfo.packageName = activity.packageName;
            shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity.getComponentName(), launcher);
        }
        byte[] trends = Files.readAllBytes(Paths.get("src/test/resources/trends.json"));
        // Port 0 lets the system pick a free port, which is read back when the trends address is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/trends", exchange -> {
            trendsAsked.incrementAndGet();
            // A length of -1 tells the server that no body follows, which the failing status uses.
            exchange.sendResponseHeaders(trendsStatus, trendsStatus == 200 ? trends.length : -1);
            if (trendsStatus == 200) {
                exchange.getResponseBody().write(trends);
            }
            exchange.close();
        });
        server.start();
        ServerUrls.trendsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/trends?htd=%s";
        // The last load time is static; without this reset a fetch in an earlier test within the
        // hour would stop this test's screen from fetching.
        SearchActivity.lastLoadTime = 0;
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // Clears the static recommend list that search() fills, so it cannot carry into the next
        // test.
        onlineList().set(null, null);
    }

    private static java.lang.reflect.Field onlineList() throws Exception {
        // The list is a private static field, so it is reached by reflection and set with a null
        // target.
        java.lang.reflect.Field online = AppRecommendManager.class.getDeclaredField("onlineList");
        online.setAccessible(true);
        return online;
    }

    /** Runs the main thread's due work until the condition holds (the loaders work on their own threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds: the sleep lets background threads
        // work and the idle runs what they posted; the final assert fails the test on timeout.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the screen and waits until the hot words are in the panel. */
    private SearchActivity open(ActivityController<SearchActivity> controller) throws InterruptedException {
        SearchActivity activity = controller.setup().get();
        // Runs the screen's first 800 ms of delayed work before waiting on the list.
        idleFor(800);
        ListView list = activity.findViewById(R.id.hot_news_list);
        // Five is the number of rows the trends file yields, the first and fifth of which a test
        // reads.
        await(() -> list.getAdapter().getCount() == 5);
        return activity;
    }

    private SearchActivity open() throws InterruptedException {
        return open(Robolectric.buildActivity(SearchActivity.class));
    }

    /** Lets the panel's slide run its course: drawn frames move it, and the host draws none. */
    private static void settle(SlidingUpPanelLayout panel) {
        idleFor(1000);
        // Two passes of computeScroll, each followed by a drain, move the panel on to its resting
        // state once the time has passed.
        for (int frame = 0; frame < 2; frame++) {
            panel.computeScroll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int iconOf(ImageView view) {
        // Compares icons by the drawable resource they were created from, which Robolectric
        // records.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static GridView localGrid(SearchActivity activity) {
        // The grid is looked up inside the results layout and is null until a search has filled
        // it, so awaiting non-null waits for the results.
        return activity.findViewById(R.id.root_layout_search_result).findViewById(R.id.local_app_gridview);
    }

    private static void click(AdapterView<?> view, int position) {
        // Passes the position as the row id too, with the view at that index as the clicked row.
        view.performItemClick(view.getChildAt(position), position, position);
    }

    @Test
    public void opensWithTheBarTheStoredEngineTheHotWordsAnchoredAndTheAd() throws Exception {
        // Stored engine 2 is expected to show the Google icon.
        app.getSharedPreferences("select_engine_select", 0).edit().putInt("SEARCH_ENGINE_SELECT_ID", 2).commit();
        SearchActivity activity = open();

        Drawable bar = activity.findViewById(R.id.top_edit_layout).getBackground();
        assertTrue(bar instanceof CardShadowDrawable);
        // Made mutable, the bar's own drawable is what a caller then changes.
        assertSame(bar, bar.mutate());
        assertEquals(R.drawable.search_engine_google, iconOf(activity.findViewById(R.id.search_engine_icon)));
        ListView list = activity.findViewById(R.id.hot_news_list);
        // The extra idle lets the list lay out its rows before they are read by index.
        idleFor(1000);
        assertEquals("Solar eclipse", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Film awards", ((TextView) list.getChildAt(4).findViewById(R.id.title)).getText().toString());
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.ANCHORED, panel.getPanelState());
        // The panel rests anchored at 0.3, compared exactly.
        assertEquals(0.3f, panel.getAnchorPoint(), 0);
        ViewGroup ad = activity.findViewById(R.id.hot_news_content_ad);
        assertEquals("Ad FACEBOOK_PLACEMENT_ID",
                ((TextView) ad.findViewById(R.id.nativeAdTitle)).getText().toString());
    }

    @Test
    public void hotWordsAreFetchedOnceAnHourAndAFailedFetchLeavesThePanelDown() throws Exception {
        open();
        // The second open falls within the hour of the first fetch, so the server is asked only
        // once.
        open();
        assertEquals(1, trendsAsked.get());

        // 3600001 ms is one millisecond past an hour, so the next screen fetches again, this time
        // getting a 500.
        SearchActivity.lastLoadTime = System.currentTimeMillis() - 3600001;
        trendsStatus = 500;
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idleFor(800);
        await(() -> trendsAsked.get() == 2);
        // The real sleep gives the loader thread time to handle the failure before the looper runs
        // its result.
        Thread.sleep(200);
        idleFor(1000);
        assertEquals(0, ((ListView) activity.findViewById(R.id.hot_news_list)).getAdapter().getCount());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED,
                ((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout)).getPanelState());
    }

    @Test
    public void typingListsTheMatchingAppsAndClearingBringsBackTheHotWords() throws Exception {
        SearchActivity activity = open();
        EditText edit = activity.findViewById(R.id.search_edittext);
        edit.setText("CA");
        await(() -> localGrid(activity) != null);
        GridView grid = localGrid(activity);
        idleFor(100);
        // CA matches Camera and Calendar but not Maps; the order of the two is not fixed, so
        // either is accepted below.
        assertEquals(2, grid.getChildCount());
        String names = ((TextView) grid.getChildAt(0).findViewById(R.id.local_app_title)).getText() + ","
                + ((TextView) grid.getChildAt(1).findViewById(R.id.local_app_title)).getText();
        assertTrue(names.equals("Camera,Calendar") || names.equals("Calendar,Camera"));
        // While results show, the hot word layout is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.root_layout).getVisibility());

        activity.findViewById(R.id.search_bar_clear).performClick();
        idleFor(100);
        assertEquals("", edit.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.root_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.root_layout_search_result).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hot_news_list).getVisibility());
    }

    @Test
    public void tappingAnAppLaunchesItAndClosesTheScreen() throws Exception {
        SearchActivity activity = open();
        ((EditText) activity.findViewById(R.id.search_edittext)).setText("maps");
        await(() -> localGrid(activity) != null);
        idleFor(100);
        // Maps is the only match, so position 0 is its entry.
        click(localGrid(activity), 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The component is the activity registered for Maps in setUp.
        assertEquals(new ComponentName("com.example.maps", "com.example.Main"), started.getComponent());
        assertTrue(activity.isFinishing());
    }

    /**
     * Types the query, waits for the local search, fills the recommend list (as its server would) and
     * presses the search action.
     */
    private static void search(SearchActivity activity, String query, int apps) throws Exception {
        EditText edit = activity.findViewById(R.id.search_edittext);
        edit.setText(query);
        // Waits for the local search task to finish, so the recommend list below is set after it.
        await(() -> activity.localAppList != null && activity.localAppList.getStatus() == AsyncTask.Status.FINISHED);
        Vector<App> list = new Vector<App>();
        for (int i = 0; i < apps; i++) {
            // Each app carries a market link ending in its own id, which the click test reads
            // back.
            list.add(new App("App " + i, "", "market://details?id=app" + i, "app" + i));
        }
        onlineList().set(null, list);
        // Acts as the keyboard's search key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchShowsTheEngineResultsUnderFourRecommendedAppsAfterASecond() throws Exception {
        app.getSharedPreferences("select_engine_select", 0).edit().putInt("SEARCH_ENGINE_SELECT_ID", 4).commit();
        SearchActivity activity = open();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // The keyboard state before the search is kept because the check at the end expects it to
        // have flipped.
        boolean keyboardShown = shadowOf(keyboard).isSoftInputVisible();
        search(activity, "weather", 7);
        // At 900 ms no web result exists yet; 100 ms more, a full second, brings it in.
        idleFor(900);
        ViewGroup results = activity.findViewById(R.id.root_layout_search_result);
        assertNull(results.findViewById(R.id.web_result_search_layout));

        idleFor(100);
        WebView web = results.findViewById(R.id.web_result_search_layout);
        // Engine 4 is expected to search Bing with the query appended.
        assertEquals("http://www.bing.com/search?q=weather", shadowOf(web).getLastLoadedUrl());
        GridView apps = results.findViewById(R.id.web_apps_gridview);
        // Seven apps are supplied but only four are shown.
        assertEquals(4, apps.getAdapter().getCount());
        // The app grid's container comes before the web view's in the results layout, so the apps
        // sit above the engine results.
        assertTrue(results.indexOfChild((View) apps.getParent()) < results.indexOfChild((View) web.getParent()));
        assertEquals(!keyboardShown, shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void recommendedAppsHotWordsAndAPassedWordOpenTheirPages() throws Exception {
        SearchActivity activity = open(Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("BACKGROUND_SEARCH_WORD", "rain & snow")));
        String base = ServerUrls.baseUrl + "search?q=";
        assertEquals(base + "rain%20%26%20snow", shadowOf(activity).getNextStartedActivity().getDataString());

        ListView list = activity.findViewById(R.id.hot_news_list);
        idleFor(1000);
        // Row 1 is the trends file's Cup final, opened as a view intent on the search page.
        click(list, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(base + "Cup%20final", opened.getDataString());

        search(activity, "x", 2);
        idleFor(1000);
        GridView apps = activity.findViewById(R.id.web_apps_gridview);
        idleFor(100);
        click(apps, 0);
        String url = shadowOf(activity).getNextStartedActivity().getDataString();
        // The two apps may be listed in either order, so either market link is accepted.
        assertTrue(url.equals("market://details?id=app0") || url.equals("market://details?id=app1"));
    }

    @Test
    public void backCollapsesAnOpenPanelBeforeLeavingAndAnExpandedPanelHidesTheBar() throws Exception {
        SearchActivity activity = open();
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        settle(panel);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        assertEquals(View.GONE, activity.findViewById(R.id.top_edit_layout).getVisibility());

        // The first back only collapses the panel and brings the bar back; the second, with the
        // panel down, finishes the screen.
        activity.onBackPressed();
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_edit_layout).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** How many live threads are running code of the named class. */
    private static int threadsIn(String className) {
        // Counts a thread once when any frame of its stack is in the class, matching the whole
        // name.
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(className)) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Test
    public void theAppLoaderEndsOnceLoadedAndTheImageQueueWhenTheScreenCloses() throws Exception {
        // Volley network dispatcher threads, which the image queue runs on, are expected to end
        // once the screen is destroyed.
        String dispatcher = "com.android.volley.NetworkDispatcher";
        int dispatchers = threadsIn(dispatcher);
        // Baselines taken before the screen opens, so threads left by other tests do not count.
        int loaders = threadsIn(SearchLoaderThread.class.getName());
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class);
        open(controller);
        controller.pause().stop().destroy();
        // Passes once both counts are back to their baselines or below.
        await(() -> threadsIn(dispatcher) <= dispatchers && threadsIn(SearchLoaderThread.class.getName()) <= loaders);
    }

    @Test
    public void theEngineIconOpensTheSettingsAndShowsTheEngineChosenThere() throws Exception {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class);
        SearchActivity activity = open(controller);
        activity.findViewById(R.id.search_engine_icon).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchSettingsActivity.class.getName(), started.getComponent().getClassName());

        // Pausing the search screen mirrors it being covered while settings runs; the new engine
        // is checked only after it resumes.
        controller.pause();
        ActivityController<SearchSettingsActivity> settings = Robolectric.buildActivity(SearchSettingsActivity.class, started).setup();
        ListView engines = settings.get().findViewById(R.id.search_engine_chooser);
        // Row 3 is expected to select Yahoo, the icon checked after the search screen resumes.
        click(engines, 3);
        settings.get().findViewById(R.id.search_engine_back).performClick();
        // Settings is torn down before the search screen resumes, as when returning from it.
        settings.pause().stop().destroy();
        controller.resume();
        assertEquals(R.drawable.search_engine_yahoo, iconOf(activity.findViewById(R.id.search_engine_icon)));
    }
}

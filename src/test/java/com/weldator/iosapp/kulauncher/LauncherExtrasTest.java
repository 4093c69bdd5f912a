/*
 * Robolectric tests of the launcher's other screens. They cover the first-start guide and its exit
 * animation, the news page loaded from a local HTTP server and its detail fragment, the menu's
 * items, the effect chooser, on-demand icon loading in app management, and the zoom back from an
 * app's icon when Home returns. setUp installs 30 apps and does not set "guide_shown", so the
 * guide appears on the first start in every test here. tearDown waits for the recommendation
 * timers, as in HomeTest.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weldator.one.app.helper.ServerUrls;

import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherExtrasTest {

    private Application app;

    @After
    public void tearDown() throws Exception {
        StartScreen.awaitRecommendRefreshes();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StartScreen.installApps(30);
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Steps the view's animation as the screen's frames would: its first frame, then one ms later. */
    private static void runAnimation(View view, long ms) {
        Animation animation = view.getAnimation();
        // The first call fixes the animation's start time at the current animation time. The
        // second call, ms later, reaches its end and fires its listener. The final idle runs
        // whatever that listener posted.
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        idle(ms);
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        idle(0);
    }

    @Test
    public void theGuideShowsOnTheFirstStartOnlyAndEndsAfterItsExitAnimation() {
        // Built directly rather than through a helper, because the guide fragment has to be added
        // by this first start.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle(0);
        DialogFragment guide = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("guide");
        assertTrue(guide.getDialog().isShowing());
        // The start_home button begins the exit animation on guide_background; the fragment is
        // removed only when that animation ends.
        guide.getView().findViewById(R.id.start_home).performClick();
        // 1500 ms is enough to carry the exit animation to its end, after which the fragment is
        // gone and "guide_shown" is stored.
        runAnimation(guide.getView().findViewById(R.id.guide_background), 1500);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("guide"));
        assertTrue(LauncherPrefs.get(home).getBoolean("guide_shown", false));

        // The second start reads "guide_shown" and adds no guide.
        Home again = Robolectric.buildActivity(Home.class).setup().get();
        idle(0);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("guide"));
    }

    @Test
    public void theNewsPageListsTheServersNewsAndOpensAnItem() throws Exception {
        // The server listens on loopback at the port of ServerUrls.baseUrl, so the app's news
        // request reaches it without changing the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(ServerUrls.baseUrl).getPort()), 0);
        // A one-element array lets the handler lambda hand the request's query back to the test.
        String[] query = new String[1];
        server.createContext("/news", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            // The reply is a single news item, which should become row 0 of the news page.
            byte[] body = "[{\"id\":7,\"title\":\"Rain tomorrow\",\"url\":\"http://127.0.0.1/rain\"}]".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Home home = Robolectric.buildActivity(Home.class).setup().get();
            idle(0);
            long t = SystemClock.uptimeMillis();
            // The finger drags 500 px to the right from the first page, which opens the extend
            // container on the left.
            float[] xs = {100, 140, 300, 500, 600};
            for (int i = 0; i < xs.length; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                home.pageScroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 700, 0));
            }
            idle(300);
            assertEquals(View.VISIBLE, home.extendContainer.getVisibility());
            // The request asks for JSON in English with a length of 20; only the start of the
            // query is checked.
            assertTrue(query[0].startsWith("format=json&lang=en&length=20"));
            ExtendPage page = home.getCurrentExtendPage();
            assertEquals("Rain tomorrow", page.getAdapter().getItem(0).toString());

            // Clicking row 0 adds the "news_detail" fragment, which loads the item's url in its
            // WebView.
            page.performItemClick(page.getChildAt(0), 0, 0);
            idle(100);
            Fragment detail = home.getSupportFragmentManager().findFragmentByTag("news_detail");
            View root = detail.getView();
            WebView web = (WebView) root.findViewById(R.id.trending_details_webview);
            assertEquals("http://127.0.0.1/rain", shadowOf(web).getLastLoadedUrl());
            // The chrome client shows load progress as a percent text, so 45 becomes "45%".
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 45);
            assertEquals("45%", ((TextView) root.findViewById(R.id.trending_details_progress)).getText().toString());
            // A market: link is not loaded in the WebView; it is passed to an activity with that
            // URL as its data.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.rain");
            assertEquals("market://details?id=com.example.rain", shadowOf(app).getNextStartedActivity().getDataString());

            // The ad block shows with its card name, and its close button sets it to GONE.
            View ad = root.findViewById(R.id.news_ad);
            assertEquals(View.VISIBLE, ad.getVisibility());
            assertEquals("Ad 10645", ((TextView) ad.findViewById(R.id.charge_card_name)).getText().toString());
            ad.findViewById(R.id.news_ad_close).performClick();
            assertEquals(View.GONE, ad.getVisibility());

            // The back button removes the detail fragment again.
            root.findViewById(R.id.trending_details_back).performClick();
            idle(100);
            assertNull(home.getSupportFragmentManager().findFragmentByTag("news_detail"));
        } finally {
            // The server is stopped even if an assert fails, so the port is free for the next test
            // that binds it.
            server.stop(0);
        }
    }

    @Test
    public void theMenuOffersSettingsEffectsAppsAndChargeSettings() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle(0);
        // showMenu returns true and shows a four-item list. Items 1, 2 and 3 open EffectSettings,
        // ActivityAppManagement and the charge settings action; item 0 is not exercised.
        assertTrue(home.showMenu());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(1);
        assertEquals(EffectSettings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.showMenu();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(ActivityAppManagement.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.showMenu();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("com.weldator.iosapp.kulauncher.activity.ChargeSettingsActivity.Start",
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void choosingAnEffectMakesItCurrentAndMovesTheMark() {
        // EffectSettings builds one row per effect, three here. Only the current effect's row
        // shows the selected mark, which is row 0 at first.
        EffectSettings effects = Robolectric.buildActivity(EffectSettings.class).setup().get();
        assertEquals(3, effects.row.getChildCount());
        assertEquals(View.VISIBLE, effects.row.getChildAt(0).findViewById(R.id.img_list_item_selected).getVisibility());
        assertEquals(View.GONE, effects.row.getChildAt(1).findViewById(R.id.img_list_item_selected).getVisibility());
        assertEquals("Cube", ((TextView) effects.row.getChildAt(1).findViewById(R.id.text_list_item)).getText().toString());

        // Clicking row 1 ("Cube") makes "cube" the current effect and moves the mark from row 0 to
        // row 1.
        effects.row.getChildAt(1).performClick();
        assertEquals("cube", EffectSettings.getCurrentEffect());
        assertEquals(View.GONE, effects.row.getChildAt(0).findViewById(R.id.img_list_item_selected).getVisibility());
        assertEquals(View.VISIBLE, effects.row.getChildAt(1).findViewById(R.id.img_list_item_selected).getVisibility());
    }

    @Test
    public void appManagementLoadsRowIconsWhenTheListStops() {
        // The list has the 30 installed apps plus others on the device. Icons are loaded for the
        // first rows on start, so position 0 has one and position 25 does not.
        ActivityAppManagement management = Robolectric.buildActivity(ActivityAppManagement.class).setup().get();
        idle(0);
        assertTrue(management.apps.size() >= 30);
        assertTrue(management.icons.containsKey(0));
        assertFalse(management.icons.containsKey(25));
        // Selecting and laying out position 25 alone loads nothing; its icon is loaded only when
        // the scroll listener reports SCROLL_STATE_IDLE.
        management.listView.setSelection(25);
        management.listView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        management.listView.layout(0, 0, 720, 1280);
        assertFalse(management.icons.containsKey(25));
        shadowOf(management.listView).getOnScrollListener()
                .onScrollStateChanged(management.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(management.icons.containsKey(25));
    }

    @Test
    public void comingBackFromAnAppZoomsBackFromItsIcon() {
        // The controller is kept so the test can later drive Home through leaving and coming back.
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        idle(0);
        SpringBoardPage page = home.getPage(1);
        Point at = page.getIconLocation(3);
        long t = SystemClock.uptimeMillis();
        // A short tap on page 1's fourth icon starts that icon's app; launching plays no animation
        // on contentView.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x + 5, at.y + 5, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x + 5, at.y + 5, 0));
        idle(0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(page.items.get(3).intent.getComponent(), started.getComponent());
        assertNull(home.contentView.getAnimation());

        // The tap stores a launch request, which stays set until the return animation has ended.
        assertNotNull(home.launchRequest);

        // Back on the launcher the pages zoom back from the icon; the animation's end is the listener's.
        controller.pause().stop().restart().start().resume();
        // Tasks are run one at a time, up to 20, so the loop stops as soon as the zoom animation
        // is set and before the clock moves.
        for (int i = 0; i < 20 && home.contentView.getAnimation() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(home.contentView.getAnimation() instanceof AnimationSet);
        // After 500 ms the animation has ended, and its listener clears the launch request.
        idle(500);
        assertNull(home.launchRequest);
    }
}

/*
 * Robolectric tests of the Home launcher activity on a 360×640 dp xhdpi screen. Each test installs
 * fake apps through StartScreen's helpers, starts Home with start(), and then checks the dock and
 * page titles, icon taps, package broadcasts, a page swipe, or the first-start service and
 * notification. Tests that check what survives a restart first drain the data manager's writer
 * looper, so the pending layout writes are stored before a second Home reads them. tearDown waits
 * for each recommendation timer's first refresh, so it cannot change the shared recommend lists
 * during a later test.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

    /**
     * Taken fresh from RuntimeEnvironment in every setUp, because Robolectric gives each test its
     * own application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so Home's checks of this permission during start
        // see it held.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // With Runnable::run as the executor, every AsyncTask's background work runs at once on
        // the calling thread, so its results are in place without waiting on another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The first-start guide was seen: its animations would move the clock.
        LauncherPrefs.get(app).edit().putBoolean("guide_shown", true).commit();
    }

    /** A recommendation manager's first refresh runs on its own timer a second later; let it end here. */
    @After
    public void tearDown() throws Exception {
        StartScreen.awaitRecommendRefreshes();
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The idle then runs
     * everything Home posted to the main looper, so the first load and layout have finished before
     * any assert.
     */
    private Home start() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * A null slot stays null in the list, so empty cells keep their position and the list index
     * equals the page's slot index.
     */
    private static List<String> titles(SpringBoardPage page) {
        List<String> titles = new ArrayList<String>();
        for (ItemInfo item : page.items) {
            titles.add(item == null ? null : item.title.toString());
        }
        return titles;
    }

    /**
     * Down and up go 5 px right of and below the given point, with a 50 ms press between them,
     * through the view's normal touch dispatch.
     */
    private static void tap(View view, Point at) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x + 5, at.y + 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x + 5, at.y + 5, 0));
    }

    @Test
    public void showsTheAppsInTheDockAndOnThePagesAndTheSameOnTheNextStart() {
        // 25 apps plus the launcher itself make 26 icons. The first four fill the dock (App
        // 00–03). Page 1 holds twenty (App 04 at slot 0 to App 23 at slot 19), and page 2 gets App
        // 24 and then "Launcher". Pages are numbered from 1, so getPageCount() is 2.
        StartScreen.installApps(25);
        Home home = start();
        assertEquals(List.of("App 00", "App 01", "App 02", "App 03"), titles(home.dockBar));
        assertEquals(2, home.getPageCount());
        assertEquals("App 04", titles(home.getPage(1)).get(0));
        assertEquals("App 23", titles(home.getPage(1)).get(19));
        assertEquals(List.of("App 24", "Launcher"), titles(home.getPage(2)));
        shadowOf(home.dataManager.writer.getLooper()).idle();

        // An app that came without a broadcast doesn't move the stored icons.
        StartScreen.installApp("com.example.aaa", "Aaa", 0xFF000000);
        // Aaa was added to the package manager without a broadcast, so the second start must
        // rebuild the dock and both pages exactly as stored.
        Home next = start();
        assertEquals(titles(home.dockBar), titles(next.dockBar));
        assertEquals(titles(home.getPage(1)), titles(next.getPage(1)));
        assertEquals(titles(home.getPage(2)), titles(next.getPage(2)));
    }

    @Test
    public void tappingAnIconStartsItsApp() {
        StartScreen.installApps(6);
        Home home = start();
        // Dock slot 2 holds App 02, so its main component must be the next activity started.
        tap(home.dockBar, home.dockBar.getIconLocation(2));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.app02", "com.example.app02.Main"), started.getComponent());
    }

    @Test
    public void anInstalledAppGoesAfterTheLastIconAndARemovedOneLeavesStorage() {
        StartScreen.installApps(7);
        Home home = start();
        // Seven apps give App 00–03 in the dock and App 04–06 plus Launcher on page 1. The added
        // app therefore lands at page 1's fifth slot.
        StartScreen.installApp("com.example.zzz", "Zzz", 0xFF000000);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.zzz")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("App 04", "App 05", "App 06", "Launcher", "Zzz"), titles(home.getPage(1)));

        // Removing app01 closes its dock gap to three icons; App 04 is not pulled down from page
        // 1.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.app01")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("App 00", "App 02", "App 03"), titles(home.dockBar));
        // The removal must be written out before the next start, which must show the same dock and
        // page as this instance.
        shadowOf(home.dataManager.writer.getLooper()).idle();
        Home next = start();
        assertEquals(List.of("App 00", "App 02", "App 03"), titles(next.dockBar));
        assertEquals(List.of("App 04", "App 05", "App 06", "Launcher", "Zzz"), titles(next.getPage(1)));
    }

    @Test
    public void aSwipeSettlesOnTheNextPageAndSwitchesToIt() throws Exception {
        StartScreen.installApps(30);
        Home home = start();
        long t = SystemClock.uptimeMillis();
        // The finger moves left 400 px in 40 ms at y 700, which is enough to fling from page 1 to
        // page 2.
        float[] xs = {600, 560, 450, 300, 200};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            home.pageScroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 700, 0));
        }
        // The page indicator in the dock shows as soon as the drag starts.
        assertTrue(home.dockBar.indicatorVisible);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.sleep(150); // the idle checks read the wall clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The settled scroll equals 2 × pageWidth for page 2, so page n sits at scroll n ×
        // pageWidth.
        assertEquals(2 * home.pageWidth, home.pageScroller.getScrollX());
        assertEquals(2, home.currentPage);
        // Each round sleeps in real time before idling, because page 1's back buffer depends on
        // work that needs real time to pass. After 50 rounds (about 1 s) the loop gives up and the
        // next assert fails.
        for (int i = 0; i < 50 && home.getPage(1).backBuffer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(home.getPage(1).backBuffer);
        assertTrue(home.dockBar.indicatorVisible);
        // Another 2100 ms of looper time with no touch hides the indicator.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(home.dockBar.indicatorVisible);
    }

    @Test
    public void startingClearsTheOldPackageShowsTheNotificationAndThenMakesTheRecommendations() {
        // An installed package is made the preferred home activity; after Home starts it must have
        // no preferred activities left.
        StartScreen.installApp("com.one.appx.launcher", "Old", 0xFF000000);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        ComponentName old = new ComponentName("com.one.appx.launcher", "com.one.appx.launcher.Main");
        app.getPackageManager().addPreferredActivity(homeFilter, 0, new ComponentName[] {old}, old);
        Home home = start();

        assertEquals(0, app.getPackageManager().getPreferredActivities(new ArrayList<>(), new ArrayList<>(), "com.one.appx.launcher"));
        // Home asks its service to show the notification through the "control" extra.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("startNotification", service.getStringExtra("control"));
        // The started service is only recorded, so the test creates it and delivers the command
        // itself; this makes exactly one notification.
        Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // Right after start, state is 0 and no recommendation manager exists; it appears once 1000
        // ms of looper time have passed.
        assertEquals(0, home.state);
        assertNull(home.recommendManager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotNull(home.recommendManager);
    }

    @Test
    public void withTheNotificationOffNoServiceStarts() {
        // With the "notification" preference off, Home starts no service at all.
        LauncherPrefs.get(app).edit().putBoolean("notification", false).commit();
        start();
        assertNull(shadowOf(app).getNextStartedService());
    }
}

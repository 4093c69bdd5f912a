/*
 * Drives the StartScreen base with a step script passed in system properties: fifteen apps are
 * installed, Home is named as the activity, and the steps tap Start, then make one drag with x
 * falling from 300 to 40 and one rising back to 300.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;

/** The start command on the launcher with two pages of apps: a swipe left, then a swipe right. */
public class StartScreenTest extends StartScreen {

    @Before
    public void setUp() {
        installApps(15);
        System.setProperty("activity", Home.class.getName());
        System.setProperty("steps", "tap:Start,touch:300/300/0;250/300/30;150/300/30;40/300/30,"
                + "touch:40/300/0;150/300/30;250/300/30;300/300/30");
    }

    /** The swipes end back on page 1, the one the page dots mark, and not on the news page. */
    @After
    public void tearDown() throws Exception {
        // The properties are cleared before any assertion, so a failing check cannot leave them
        // set for later tests.
        System.clearProperty("activity");
        System.clearProperty("steps");
        StartScreen.awaitRecommendRefreshes();
        Home home = LauncherApp.getInstance().getHome();
        assertEquals(2, home.getPageCount());
        assertEquals(1, home.currentPage);
        assertEquals(home.pageWidth, home.pageScroller.getScrollX());
        assertEquals(0, home.state);
    }
}

/*
 * Robolectric tests that drive the Home activity through rotation, language and font-scale
 * changes, settings toggles, the home key, final destruction and the clock's minute tick. Every
 * test builds Home through start(), which creates and resumes it and then drains the main looper,
 * so deferred layout and loading have finished before anything is asserted. setUp makes AsyncTasks
 * run inline and installs 30 apps before Home exists, and tearDown waits for recommend refreshes
 * so none of them spill into the next test. showPage sets the scroll position and currentPage
 * together, because the assertions read them separately.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.CheckBox;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * 360 x 640 dp at xhdpi (2 px per dp) gives a 720 x 1280 px portrait screen, so the "+land"
 * qualifier in the first test turns the width into the 1280 it asserts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeLifecycleTest {

    private Application app;

    @After
    public void tearDown() throws Exception {
        StartScreen.awaitRecommendRefreshes();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With the executor replaced by Runnable::run, each AsyncTask body runs on the calling
        // thread, so its results are posted before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Thirty apps give Home more than one page; the language test expects exactly two.
        StartScreen.installApps(30);
    }

    private ActivityController<Home> start() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        // setup() only runs create, start and resume; work Home posts to the main looper runs
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void showPage(Home home, int page) {
        // Scroll position and page index are kept in step by hand, e.g. page 2 at a 720 px page
        // width scrolls to 1440.
        home.pageScroller.scrollTo(page * home.pageWidth, 0);
        home.currentPage = page;
    }

    @Test
    public void turningTheDeviceReLaysThePagesAtTheNewWidthOnTheSamePage() {
        ActivityController<Home> controller = start();
        Home home = controller.get();
        showPage(home, 2);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        // The 100 ms of looper time lets delayed re-layout after the configuration change run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(1280, home.pageWidth);
        for (int i = 0; i < home.pageContainer.getChildCount(); i++) {
            assertEquals(1280, home.pageContainer.getChildAt(i).getWidth());
        }
        // The same page is still shown after the turn: page 2 at the new 1280 px width is 2560.
        assertEquals(2 * 1280, home.pageScroller.getScrollX());
        assertEquals(5, home.layoutConfig.columns);
        assertEquals(home.layoutConfig.dockHeight, home.dockBar.getHeight());
        LayoutConfig config = home.layoutConfig;
        Bitmap buffer = home.bitmapPool.obtain();
        // The pooled buffer must match the new five-column grid: left padding, five cells, the
        // four gaps between them and right padding.
        assertEquals(config.paddingLeft + 5 * config.cellWidth + 4 * config.horizontalGap + config.paddingRight, buffer.getWidth());
        assertEquals(config.pageHeight, buffer.getHeight());
    }

    @Test
    public void aNewLanguageReloadsTheTitlesAndANewFontSizeRedrawsThemAtItsSize() {
        ActivityController<Home> controller = start();
        Home home = controller.get();
        float size = home.titlePaint.getTextSize();
        // The package manager now reports a new label for app04, so the title can only show it if
        // the language change makes Home read labels again.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.example.app04", "com.example.app04.Main")).nonLocalizedLabel = "Appli 04";
        RuntimeEnvironment.setQualifiers("+fr");
        controller.configurationChange(app.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        // The same instance proves Home handles the change itself instead of being recreated.
        assertSame(home, controller.get());
        assertEquals("Appli 04", home.getPage(1).items.get(0).title.toString());
        assertEquals(2, home.getPageCount());

        RuntimeEnvironment.setFontScale(1.5f);
        controller.configurationChange(app.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        // The title paint is rebuilt from the new scale, so its size is the old one times 1.5,
        // within 0.01.
        assertEquals(size * 1.5f, home.titlePaint.getTextSize(), 0.01f);
    }

    @Test
    public void settingsChangedOnTheirScreenApplyLiveOrRestartHome() {
        Home home = start().get();
        // The settings screen's rows sit in the first child of its content view; index 1 is the
        // notification box and index 3 the pull-down box.
        ViewGroup list = (ViewGroup) Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get()
                .findViewById(android.R.id.content);
        ViewGroup options = (ViewGroup) list.getChildAt(0);
        CheckBox notification = (CheckBox) options.getChildAt(1), pullDown = (CheckBox) options.getChildAt(3);
        // The pull-down box starts checked, so one click turns pull-down off.
        assertTrue(pullDown.isChecked());

        pullDown.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.layoutConfig.pullDownDisabled);
        // A pull-down change is applied to the running Home, which keeps going.
        assertFalse(home.isFinishing());

        notification.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A notification change stops BackgroundService and finishes Home, which then starts a
        // fresh Home without a transition animation.
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(Home.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, restart.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION);
        assertTrue(LauncherPrefs.isPullDownDisabled(app));
        assertFalse(LauncherPrefs.isNotificationEnabled(app));
    }

    @Test
    public void theHomeKeyHidesTheDimLayerAndTheOverlayAndEndsOnPageOneAtFullOpacity() {
        ActivityController<Home> controller = start();
        Home home = controller.get();
        showPage(home, 2);
        home.dimView.setVisibility(View.VISIBLE);
        home.overlay.setVisibility(View.VISIBLE);
        // The dim layer, overlay, page 2 and partial page opacity form the state the home key has
        // to undo.
        home.getPage(1).setOpacity(100);

        // An ACTION_MAIN intent with CATEGORY_HOME is what the home key delivers to a running
        // launcher.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        // The frames of the dim layer's animation, as the screen would draw them.
        Animation fade = home.dimView.getAnimation();
        fade.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        // The first call starts the animation at the current time; after 500 ms of looper time the
        // second call lands past its end and the idle runs its end listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        fade.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.dimView.getVisibility());
        assertEquals(View.GONE, home.overlay.getVisibility());
        assertEquals(1f, home.getPage(1).getAlpha(), 0f);
        // Page 1 sits one page width in, so pageWidth is its scroll position.
        assertEquals(home.pageWidth, home.pageScroller.getScrollX());
        assertEquals(1, home.currentPage);

        // snapTo(1) opens the search panel, which a further home-key intent must close.
        home.searcherScrollView.snapTo(1);
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertFalse(home.searchPanel.visible);
    }

    @Test
    public void leavingForGoodReleasesHomesResourcesAndUnregistersWhatItRegistered() throws Exception {
        ActivityController<Home> controller = start();
        Home home = controller.get();
        // finish() comes first so Home is finishing when destroyed and takes the leave-for-good
        // path.
        home.finish();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The writer thread ends once its looper quits; joining it for up to 5 s lets the isAlive
        // check see that.
        home.dataManager.writer.getLooper().getThread().join(5000);

        // A released pool hands out no more bitmaps.
        assertNull(home.bitmapPool.obtain());
        assertNull(LauncherApp.getInstance().getHome());
        assertNull(home.contentView.getBackground());
        assertFalse(home.dataManager.writer.getLooper().getThread().isAlive());
        for (org.robolectric.shadows.ShadowApplication.Wrapper left : shadowOf(app).getRegisteredReceivers()) {
            assertTrue(left.broadcastReceiver instanceof ChargeReceiver); // the application's own
        }
        // The preference observer registered on LauncherPrefs.URI has to be gone too.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(LauncherPrefs.URI).isEmpty());
    }

    @Test
    public void theClockAppsIconShowsTheTimeAndIsDrawnAgainOnEveryTick() {
        StartScreen.installApp("com.example.clock", "Clock", 0xFF000000);
        // The package is installed and marked through showsAlarms, which is what makes Home pick
        // it as clockItem.
        StartScreen.showsAlarms("com.example.clock");
        Home home = start().get();
        LauncherItem clock = home.actionController.clockItem;
        assertEquals("com.example.clock", clock.getPackageName());
        int size = home.layoutConfig.iconSize;
        Bitmap face = clock.icon;
        // The face is drawn by Home, not the app's black icon: white at the corner, a dark grey at
        // the centre.
        assertEquals(0xFFFFFFFF, face.getPixel(1, 1));
        assertEquals(0xFF202020, face.getPixel(size / 2, size / 2));

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // A tick makes Home build a new face bitmap instead of drawing into the old one.
        assertNotSame(face, clock.icon);
    }
}

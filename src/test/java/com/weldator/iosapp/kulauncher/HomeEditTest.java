/*
 * Drives the launcher's Home activity under Robolectric on a fixed 360×640 dp xhdpi screen with
 * native graphics, installing a given number of test apps and touching pages with made-up motion
 * events. The tests cover entering and leaving edit mode, deleting icons through the badge,
 * dragging icons across pages, making and joining folders, opening and emptying folders, removing
 * uninstalled apps and pushing icons within a page. Each change is checked on screen and again
 * after restart, which first drains the data manager's writer looper so pending saves are stored
 * before a new activity reads them.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeEditTest {

    private Application app;
    private ActivityController<Home> controller;

    @After
    public void tearDown() throws Exception {
        // Waits for recommendation refreshes started during the test so they cannot run into the
        // next one.
        StartScreen.awaitRecommendRefreshes();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs every AsyncTask on the calling thread so loads finish before the test goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private Home start(int apps) {
        StartScreen.installApps(apps);
        return restart();
    }

    /** Stores what is pending and starts the launcher again. */
    private Home restart() {
        if (controller != null) {
            // The writer thread's looper holds queued saves; idling it writes them before the new
            // Home loads from storage.
            shadowOf(controller.get().dataManager.writer.getLooper()).idle();
        }
        controller = Robolectric.buildActivity(Home.class).setup();
        // Runs what is already due on the main looper without moving its clock.
        idle(0);
        return controller.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> titles(SpringBoardPage page) {
        List<String> titles = new ArrayList<String>();
        for (ItemInfo item : page.items) {
            // Empty slots show as null, so a test can see the gap a drag leaves.
            titles.add(item == null ? null : item.title.toString());
        }
        return titles;
    }

    /** The screen point at (dx, dy) from the top-left of the page's icon i. */
    private static float[] at(SpringBoardPage page, int i, int dx, int dy) {
        int[] on = new int[2];
        page.getLocationOnScreen(on);
        Point icon = page.getIconLocation(i);
        // Page position on screen plus the icon's offset plus (dx, dy); at(page, 0, 4, 4) is 4 px
        // right of and below icon 0's corner, where the tests tap the delete badge.
        return new float[] {on[0] + icon.x + dx, on[1] + icon.y + dy};
    }

    private static float[] center(SpringBoardPage page, int i) {
        int half = page.home.layoutConfig.iconSize / 2;
        // Half the icon size from the corner lands in the middle of the icon.
        return at(page, i, half, half);
    }

    /** A touch on the view at a screen point. */
    private static void touch(View view, int action, float[] point) {
        int[] on = new int[2];
        view.getLocationOnScreen(on);
        long t = SystemClock.uptimeMillis();
        // Events take view-local coordinates, so the view's screen position is subtracted; down
        // time and event time are both t.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, point[0] - on[0], point[1] - on[1], 0));
    }

    private static void tap(View view, float[] point) {
        touch(view, MotionEvent.ACTION_DOWN, point);
        touch(view, MotionEvent.ACTION_UP, point);
        idle(0);
    }

    private static void longPress(SpringBoardPage page, int i) {
        touch(page, MotionEvent.ACTION_DOWN, center(page, i));
        // Holding 600 ms before lifting is long enough for the page to take it as a long press.
        idle(600);
        touch(page, MotionEvent.ACTION_UP, center(page, i));
    }

    /** Drags the page's icon i to the point, holds it there, and drops it unless drop is false. */
    private static void drag(SpringBoardPage page, int i, float[] to, long holdMillis, boolean drop) {
        float[] from = center(page, i);
        touch(page, MotionEvent.ACTION_DOWN, from);
        // A 30 px first move gets the drag going before the icon jumps to the target.
        touch(page, MotionEvent.ACTION_MOVE, new float[] {from[0] + 30, from[1]});
        touch(page, MotionEvent.ACTION_MOVE, to);
        // The hold time decides what happens over the target: the tests hold 200 ms to push icons
        // aside and up to 1500 ms over another icon to make a folder.
        idle(holdMillis);
        if (drop) {
            touch(page, MotionEvent.ACTION_UP, to);
            idle(0);
        }
    }

    private static AlertDialog answer(int button) {
        // Takes the newest dialog, presses the given button and runs what the click posts.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle(0);
        return dialog;
    }

    @Test
    public void aLongPressStartsEditModeAndTheHomeKeyOrATapOnEmptySpaceEndsIt() {
        Home home = start(6);
        SpringBoardPage page = home.getPage(1);
        longPress(page, 0);
        // A long press on an icon enters edit mode without launching its app.
        assertTrue(home.editMode.isEditing());
        assertNull(shadowOf(home).getNextStartedActivity());
        // Page 1 holds only three icons, so slot 10 is empty and a tap there ends edit mode.
        tap(page, center(page, 10));
        assertFalse(home.editMode.isEditing());

        longPress(page, 1);
        assertTrue(home.editMode.isEditing());
        // A new HOME intent, as a home key press delivers, also ends edit mode.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertFalse(home.editMode.isEditing());
    }

    @Test
    public void theBadgeDeletesAnIconAfterOkAndARecommendedOneStaysStoredAsDeleted() {
        Home home = start(6);
        SpringBoardPage page = home.getPage(1);
        longPress(page, 0);
        // A tap on icon 0's badge corner asks first: Cancel keeps App 04, OK removes it.
        tap(page, at(page, 0, 4, 4));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("App 04", "App 05", "Launcher"), titles(page));
        tap(page, at(page, 0, 4, 4));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("App 05", "Launcher"), titles(page));

        // The recommended app takes slot 2 after Launcher; deleting it takes it off the page and
        // sends a broadcast naming its package.
        home.addRecommendApp("http://127.0.0.1/rec.apk", "com.example.rec", "Rec",
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), null, null, true);
        tap(page, at(page, 2, 4, 4));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("App 05", "Launcher"), titles(page));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.example.rec", sent.get(sent.size() - 1).getStringExtra("packagename"));

        // After restart App 04 is gone from storage, while Rec is kept with recommendstate 4 yet
        // still not shown on the page.
        home = restart();
        List<String> stored = new ArrayList<String>();
        for (ItemInfo item : home.dataManager.items.values()) {
            stored.add(item.title + ":" + item.intent.getIntExtra("recommendstate", 0));
        }
        assertFalse(stored.contains("App 04:0"));
        assertTrue(stored.contains("Rec:4"));
        assertEquals(List.of("App 05", "Launcher"), titles(home.getPage(1)));
    }

    @Test
    public void aDraggedIconPushesTheOthersAsideScrollsAtTheEdgeAndIsStoredWhereItDrops() {
        Home home = start(45);
        SpringBoardPage page = home.getPage(1);
        longPress(page, 5);
        // Holding icon 0 over slot 3 for 200 ms without dropping pulls App 05 to App 07 forward
        // and leaves slot 3 empty for it.
        drag(page, 0, at(page, 3, 2, 2), 200, false);
        assertEquals(List.of("App 05", "App 06", "App 07"), titles(page).subList(0, 3));
        assertNull(page.items.get(3));

        // Held near the right edge, the pager keeps scrolling; after 2 s it rests at page 3's
        // offset, 3 × pageWidth.
        touch(page, MotionEvent.ACTION_MOVE, new float[] {home.pageWidth - 5, 400});
        idle(2000);
        assertEquals(3 * home.pageWidth, home.pageScroller.getScrollX());
        touch(page, MotionEvent.ACTION_MOVE, new float[] {home.pageWidth / 2, 400});
        // Dropping mid-screen puts App 04 on page 3 after App 44 and Launcher, and page 1 counts
        // 19 once App 04 has left it.
        touch(page, MotionEvent.ACTION_UP, new float[] {home.pageWidth / 2, 400});
        assertEquals(19, page.getCount());
        assertEquals(List.of("App 44", "Launcher", "App 04"), titles(home.getPage(3)));

        home = restart();
        assertEquals(List.of("App 44", "Launcher", "App 04"), titles(home.getPage(3)));
        // The gap closed on drop: App 08, once at index 4 of page 1, is now at index 3.
        assertEquals("App 08", titles(home.getPage(1)).get(3));
    }

    private static List<String> folder(SpringBoardPage page, int i) {
        List<String> titles = new ArrayList<String>();
        for (ItemInfo item : ((FolderInfo) page.items.get(i)).items) {
            titles.add(item.title.toString());
        }
        return titles;
    }

    @Test
    public void anIconHeldOverAnotherMakesAFolderOfBothAndOneDroppedOnAFolderJoinsIt() {
        Home home = start(10);
        SpringBoardPage page = home.getPage(1);
        longPress(page, 5);
        // Holding icon 0 on icon 1's centre for 1500 ms makes a folder in slot 0, the target App
        // 05 first and the dragged App 04 after it.
        drag(page, 0, center(page, 1), 1500, true);
        assertEquals(List.of("App 05", "App 04"), folder(page, 0));
        // After the first folder, slot 1 is App 06 and slot 2 App 07; a 300 ms hold makes a second
        // folder with the target first.
        drag(page, 1, center(page, 2), 300, true);
        assertEquals(List.of("App 07", "App 06"), folder(page, 1));
        // App 08, now in slot 2, dropped on folder 0 is appended to its items.
        drag(page, 2, center(page, 0), 300, true);
        assertEquals(List.of("App 05", "App 04", "App 08"), folder(page, 0));
        assertEquals(List.of("Folder", "Folder", "App 09", "Launcher"), titles(page));

        home = restart();
        assertEquals(List.of("Folder", "Folder", "App 09", "Launcher"), titles(home.getPage(1)));
        assertEquals(List.of("App 05", "App 04", "App 08"), folder(home.getPage(1), 0));
        assertEquals(List.of("App 07", "App 06"), folder(home.getPage(1), 1));
    }

    @Test
    public void aTappedFolderOpensWithItsTitleAndItemsBackClosesItAndOneEmptiedByDraggingDisappears() {
        Home home = start(10);
        SpringBoardPage page = home.getPage(1);
        // Builds a folder holding App 05 through the data manager and saves the page, then
        // restarts so the folder is loaded like any stored one.
        FolderInfo made = home.dataManager.addFolder(home.createFolderValues(page, page.items.get(1)));
        made.addItem(page.items.get(1));
        made.applyLayout(home.layoutConfig);
        page.setNonFolderIcon(1, made);
        page.save();
        home = restart();
        page = home.getPage(1);

        tap(page, center(page, 1));
        // 400 ms lets the open animation finish before the folder state and mask are read.
        idle(400);
        assertEquals(3, home.folderState);
        assertEquals(View.VISIBLE, home.maskView.getVisibility());
        assertEquals("Folder", home.folderTitleView.getText().toString());
        SpringBoardPage inside = (SpringBoardPage) home.folderPages.getChildAt(0);
        assertEquals(List.of("App 05"), titles(inside));
        // Back closes the folder; on the plain home screen it leaves Home where it is.
        home.onBackPressed();
        idle(400);
        assertEquals(0, home.folderState);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        tap(page, center(page, 1));
        idle(400);
        assertEquals(3, home.folderState);
        inside = (SpringBoardPage) home.folderPages.getChildAt(0);
        // Clicking the folder title enters edit mode, so icons inside can be dragged.
        home.folderTitleView.performClick();
        assertTrue(home.editMode.isEditing());

        // A point 130 px right of dock slot 3's corner, past the dock's last icon.
        float[] dock = at(home.dockBar, 3, 130, 10);
        // App 05 is dragged out of the folder, then moved and lifted over the dock; the emptied
        // folder leaves page 1, the mask hides, and App 05 joins the dock after App 03.
        drag(inside, 0, dock, 400, false);
        touch(inside, MotionEvent.ACTION_MOVE, dock);
        touch(inside, MotionEvent.ACTION_UP, dock);
        idle(0);
        assertEquals(View.GONE, home.maskView.getVisibility());
        assertEquals(List.of("App 04", "App 06", "App 07", "App 08", "App 09", "Launcher"), titles(page));
        assertEquals(List.of("App 00", "App 01", "App 02", "App 03", "App 05"), titles(home.dockBar));

        home = restart();
        assertEquals(List.of("App 04", "App 06", "App 07", "App 08", "App 09", "Launcher"), titles(home.getPage(1)));
        assertEquals(List.of("App 00", "App 01", "App 02", "App 03", "App 05"), titles(home.dockBar));
    }

    @Test
    public void tappingAnAppThatIsGoneAsksAndOkRemovesItsIconsThroughTheBroadcast() {
        Home home = start(6);
        SpringBoardPage page = home.getPage(1);
        // With its package gone, a tap on App 05 asks instead of launching.
        shadowOf(app.getPackageManager()).removePackage("com.example.app05");
        tap(page, center(page, 1));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("App 04", "App 05", "Launcher"), titles(page));
        tap(page, center(page, 1));
        answer(AlertDialog.BUTTON_POSITIVE);
        // OK sends the remove-unavailable broadcast with the package URI; the icon is then gone
        // and no activity was started.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com_weldator_action_remove_unavailable_app", sent.get(sent.size() - 1).getAction());
        assertEquals("package:com.example.app05", sent.get(sent.size() - 1).getDataString());
        assertEquals(List.of("App 04", "Launcher"), titles(page));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void iconsPushedEitherWayKeepTheirOrderAndAnAppRemovedLeavesItsFolder() {
        Home home = start(8);
        SpringBoardPage page = home.getPage(1);
        // Appends an empty slot after Launcher so icons have room to shift.
        page.setNonFolderIcon(page.getCount(), null);
        // The gap moves from slot 5 to slot 1, shifting the icons in slots 1 to 4 right by one.
        page.pushIcons(5, 1, true);
        assertEquals(Arrays.asList("App 04", null, "App 05", "App 06", "App 07", "Launcher"), titles(page));
        // The gap moves from slot 1 to slot 3, shifting the icons in slots 2 and 3 left by one.
        page.pushIcons(1, 3, true);
        assertEquals(Arrays.asList("App 04", "App 05", "App 06", null, "App 07", "Launcher"), titles(page));

        // App 04 and App 05 go into a folder at slot 0; App 05's own icon is removed and nulls
        // compacted before saving.
        FolderInfo folder = home.dataManager.addFolder(home.createFolderValues(page, page.items.get(0)));
        folder.addItem(page.items.get(0));
        folder.addItem(page.items.get(1));
        page.setNonFolderIcon(0, folder);
        page.removeIcon(1);
        page.removeNull();
        page.save();
        // Removing App 04's package leaves the folder with App 05 alone rather than deleting the
        // folder.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:com.example.app04")));
        idle(0);
        home = restart();
        assertEquals(List.of("App 05"), folder(home.getPage(1), 0));
    }
}

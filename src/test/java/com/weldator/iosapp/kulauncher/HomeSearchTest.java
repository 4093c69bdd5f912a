/*
 * Robolectric tests of Home's search panel and its gestures. Fake content providers for contacts,
 * messages and media, a recommend list injected into a static field, and an installed app all
 * share one search term, so a single query shows how rows from each source are ordered and what
 * intent each one starts. The helpers build touches and pinches by hand, and idle(millis) advances
 * the main looper's clock, so long presses, highlight timeouts and animations are reached by
 * waiting. start() marks the first-start guide as seen before Home is created, and tearDown clears
 * the static recommend list.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;

import com.weldator.common.util.RecommendStats;
import com.weldator.one.app.helper.ListItemView;
import com.weldator.recommend.App;
import com.weldator.recommend.AppRecommendManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeSearchTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StartScreen.installApps(30);
    }

    /** Let the recommendation manager's first refresh end; leave the recommend list as it was. */
    @After
    public void tearDown() throws Exception {
        StartScreen.awaitRecommendRefreshes();
        // The list is static, so it is cleared to keep the injected apps out of other tests.
        onlineList().set(null, null);
    }

    private static Field onlineList() throws Exception {
        Field online = AppRecommendManager.class.getDeclaredField("onlineList");
        online.setAccessible(true);
        return online;
    }

    private Home start() {
        // The first-start guide was seen.
        LauncherPrefs.get(RuntimeEnvironment.getApplication()).edit().putBoolean("guide_shown", true).commit();
        // The preference is committed synchronously, so Home reads it while it is created.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle(0);
        return home;
    }

    private static void idle(long millis) {
        // idleFor moves the looper's clock forward and runs whatever becomes due; idle(0) runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** One finger from (x, y0) to (x, y1). */
    private static void drag(View view, float x, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Five events 20 ms apart: e.g. y0 = 300 and y1 = 900 give a down at 300, moves at
            // 450, 600 and 750, and an up at 900.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, x, y0 + (y1 - y0) * i / 4, 0));
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The device's provider of that authority: it answers each query with the rows that match its text. */
    private static void provide(String authority, String[] columns, Object[]... rows) {
        // Registering under the authority sends queries for that authority to this provider.
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Every query gets a fresh cursor over all the rows given, whatever its projection
                // or selection.
                MatrixCursor cursor = new MatrixCursor(columns);
                for (Object[] row : rows) {
                    cursor.addRow(row);
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** The device's contacts, messages and music, and the recommend list, each with a "Mary". */
    private void mary() throws Exception {
        // One contact with id 7, which the test later expects in the contact URI.
        provide("com.android.contacts", new String[] {"_id", "display_name"}, new Object[] {7L, "Mary Major"});
        // Two messages share thread 3 but appear as one result row, and thread 3 is what the
        // conversation URI uses.
        provide("sms", new String[] {"thread_id", "address", "body"}, new Object[] {3L, "555-0100", "Mary at noon"},
                new Object[] {3L, "555-0100", "Mary again"});
        provide("media", new String[] {"title", "artist", "_data"}, new Object[] {"Mary's Song", "The Band", "/sdcard/Music/mary.mp3"});
        Vector<App> recommended = new Vector<App>();
        recommended.add(new App("Marydroid", "", "http://apps.example/marydroid", "com.example.marydroid"));
        recommended.add(new App("Other", "", "http://apps.example/other", "com.example.other"));
        // Two recommended apps, of which only the first has the search term in its name.
        onlineList().set(null, recommended);
        StartScreen.installApp("com.example.marynotes", "Mary Notes", 0xFF993366);
    }

    private static List<String> rows(SearchList list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ListItemView row = (ListItemView) list.getChildAt(i);
            // Each row is described as its action number and its text, so the asserted lists show
            // both order and kind.
            rows.add(row.getAction() + " " + row.text);
        }
        return rows;
    }

    private boolean keyboardShown() {
        // Keyboard visibility is read from the input method manager's shadow.
        return shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    /** Runs the view's animation to its end, as the device's frames would. */
    private static void animate(View view) {
        Animation animation = view.getAnimation();
        // The first call starts the animation at the current time; after 300 ms the second call
        // ends it, and idle(0) then runs its end work.
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        idle(300);
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        idle(0);
    }

    @Test
    public void pullingDownOpensTheSearchWhoseTextListsItsResults() throws Exception {
        mary();
        // With pull-down disabled, the same downward drag must leave the panel closed.
        LauncherPrefs.get(app).edit().putBoolean("pull_down_disabled", true).commit();
        Home off = start();
        drag(off.searcherScrollView, 300, 300, 900);
        assertFalse(off.searchPanel.visible);

        LauncherPrefs.get(app).edit().putBoolean("pull_down_disabled", false).commit();
        Home home = start();
        drag(home.searcherScrollView, 300, 300, 900);
        assertTrue(home.searchPanel.visible);
        assertEquals(View.VISIBLE, home.maskView.getVisibility());
        // Opening the panel also shows the mask and brings up the keyboard.
        assertTrue(keyboardShown());

        home.searchInput.setText("mary");
        idle(0);
        // Results come grouped: the installed app (3), contact (2), one row for the message thread
        // (4), music (5), recommended app (6), then the web (0) and encyclopedia (1) searches.
        assertEquals(List.of("3 Mary Notes", "2 Mary Major", "4 555-0100", "5 Mary's Song", "6 Marydroid",
                "0 Search the web for \"mary\"", "1 Search Wikipedia for \"mary\""), rows(home.searchList));

        touch(home.searchList, MotionEvent.ACTION_DOWN, 100, 100);
        touch(home.searchList, MotionEvent.ACTION_CANCEL, 100, 100);
        // A touch on the list that is cancelled still hides the keyboard.
        assertFalse(keyboardShown());

        home.onBackPressed();
        assertFalse(home.searchPanel.visible);
        animate(home.searchPanel);
        // The mask is hidden only once the panel's closing animation has ended.
        assertEquals(View.GONE, home.maskView.getVisibility());
        drag(home.searcherScrollView, 300, 300, 900);
        // After closing, a pull-down opens the panel again.
        assertTrue(home.searchPanel.visible);
    }

    @Test
    public void inEditModeAPullDownOpensNoSearchAndOnceEditModeEndsItDoes() {
        Home home = start();
        SpringBoardPage page = home.getPage(1);
        touch(page, MotionEvent.ACTION_DOWN, page.getIconLocation(0).x + 10, page.getIconLocation(0).y + 10);
        // Holding for 600 ms makes this a long press on the first icon, which starts edit mode.
        idle(600);
        touch(page, MotionEvent.ACTION_UP, page.getIconLocation(0).x + 10, page.getIconLocation(0).y + 10);
        assertTrue(home.editMode.isEditing());
        home.pageScroller.scrollTo(2 * home.pageWidth, 0); // below page 2's icons
        drag(home.searcherScrollView, 300, 700, 1000);
        // A pull-down during edit mode opens no search.
        assertFalse(home.searchPanel.visible);
        // A home-key intent ends edit mode, after which the same pull-down opens the panel.
        home.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        drag(home.searcherScrollView, 300, 300, 900);
        assertTrue(home.searchPanel.visible);
    }

    /** Chooses row i of the list, touched at x. */
    private static Intent choose(Home home, int i, float x) {
        SearchList list = home.searchList;
        touch(list, MotionEvent.ACTION_DOWN, x, 10);
        // The down and cancel at x set where the row counts as touched, then the click chooses it;
        // null is returned when the choice starts no activity.
        touch(list, MotionEvent.ACTION_CANCEL, x, 10);
        list.performItemClick(list.getChildAt(i), i, i);
        idle(0);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "fr")
    public void choosingAResultOpensIt() throws Exception {
        mary();
        Home home = start();
        // snapTo(1) opens the search panel without a drag.
        home.searcherScrollView.snapTo(1);
        home.searchInput.setText("mary");
        idle(0);
        assertEquals(new ComponentName("com.example.marynotes", "com.example.marynotes.Main"), choose(home, 0, 10).getComponent());
        assertEquals("content://com.android.contacts/contacts/7", choose(home, 1, 10).getDataString());
        assertEquals("content://mms-sms/conversations/3", choose(home, 2, 10).getDataString());
        Intent music = choose(home, 3, 10);
        assertEquals("file:///sdcard/Music/mary.mp3", music.getDataString());
        assertEquals("audio/*", music.getType());
        assertEquals("http://apps.example/marydroid", choose(home, 4, 10).getDataString());
        assertEquals(RecommendStats.SOURCE_SEARCH, RecommendStats.getInstance().sources.get("com.example.marydroid"));
        assertEquals("http://m.v9.com/web?from=onelauncher&q=mary", choose(home, 5, 10).getDataString());
        // The French qualifier makes the encyclopedia search use its French site.
        assertEquals("http://fr.wikipedia.org/wiki/Special:Search?search=mary", choose(home, 6, 10).getDataString());

        touch(home.searchList, MotionEvent.ACTION_DOWN, 10, 10);
        idle(1000);
        // A one-second hold on the first row opens the app's details screen instead of the app.
        touch(home.searchList, MotionEvent.ACTION_UP, 10, 10);
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.marynotes", info.getDataString());
        assertFalse(home.searchList.getResult(0).showInfo);
        // The details flag on the row is reset and nothing else starts.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void locatingAnAppScrollsToItsPageOrOpensItsFolderOrMarksItInTheDock() {
        Home home = start();
        home.searcherScrollView.snapTo(1);
        home.searchInput.setText("App 26");
        idle(0);
        AppItem app = (AppItem) home.searchList.getResult(0).data;
        // Chosen near the row's right edge, the result locates the app instead of starting it, so
        // no activity is started.
        assertNull(choose(home, 0, home.searchList.getWidth() - 10));
        assertFalse(home.searchPanel.visible);
        idle(600);
        // 600 ms later, App 26 of 30 is shown on page 2, at twice the page width.
        assertEquals(2 * home.pageWidth, home.pageScroller.getScrollX());
        assertEquals(home.getPage(2), app.indicator.layout);
        // The page draws the mark for three seconds, then it goes.
        Canvas canvas = new Canvas(Bitmap.createBitmap(home.pageWidth, home.layoutConfig.pageHeight, Bitmap.Config.ARGB_8888));
        home.getPage(2).draw(canvas);
        idle(2900);
        home.getPage(2).draw(canvas);
        assertNotNull(app.indicator);
        idle(200);
        home.getPage(2).draw(canvas);
        // Draws at 0 ms and 2900 ms keep the mark; the draw at 3100 ms, past three seconds, clears
        // it.
        assertNull(app.indicator);

        home.searcherScrollView.snapTo(1);
        home.searchInput.setText("App 01");
        idle(0);
        AppItem docked = (AppItem) home.searchList.getResult(0).data;
        choose(home, 0, home.searchList.getWidth() - 10);
        // App 01 sits in the dock, so the dock is flagged for a highlight and the flag clears
        // within 500 ms.
        assertTrue(home.dockBar.highlightPending);
        assertEquals(home.dockBar, docked.indicator.layout);
        idle(500);
        assertFalse(home.dockBar.highlightPending);

        // In a folder on a page, the app past the folder's first page; then in a folder in the dock.
        SpringBoardPage page = home.getPage(1);
        FolderInfo folder = home.dataManager.addFolder(home.createFolderValues(page, page.items.get(0)));
        folder.items.addAll(page.items);
        folder.addItem(app);
        // All of page 1's items go into the folder before App 26 is moved in from page 2, so it
        // lands past the folder's first page.
        home.getPage(2).items.remove(app);
        page.items.clear();
        page.setNonFolderIcon(0, folder);
        home.searcherScrollView.snapTo(1);
        home.searchInput.setText("App 26");
        idle(0);
        choose(home, 0, home.searchList.getWidth() - 10);
        idle(1100);
        assertEquals(folder, home.openFolder);
        // The folder's scroller sits one page in, which is where App 26 is.
        assertEquals(home.pageWidth, home.folderScroller.getScrollX());
        assertEquals(home.folderPages.getChildAt(1), app.indicator.layout);
        home.maskView.performClick();
        // Clicking the mask closes the folder; 400 ms lets that finish.
        idle(400);
        FolderInfo inDock = home.dataManager.addFolder(home.createFolderValues(home.dockBar, docked));
        inDock.addItem(docked);
        home.dockBar.setNonFolderIcon(1, inDock);
        home.searcherScrollView.snapTo(1);
        home.searchInput.setText("App 01");
        idle(0);
        choose(home, 0, home.searchList.getWidth() - 10);
        idle(600);
        assertEquals(inDock, home.openFolder);
        assertEquals(View.VISIBLE, home.maskView.getVisibility());
        // In the dock's folder the app is on its first folder page, and the mask is shown behind
        // it.
        assertEquals(home.folderPages.getChildAt(0), docked.indicator.layout);
    }

    /** Two fingers 400 px apart at y that close to 200 px, and lift after the zoom-out has ended, as on a phone. */
    private static void pinch(View view, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
        }
        long t = SystemClock.uptimeMillis();
        // Finger x positions per event: 160 and 560 are 400 px apart, then 260 and 460 are 200 px
        // apart.
        float[][] spans = {{160, 560}, {160, 560}, {260, 460}, {260, 460}, {260, 460}};
        // The second finger's down and up carry pointer index 1 in the action's index bits.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Only the first down and the final up have a single pointer.
            int count = i == 0 || i == 4 ? 1 : 2;
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
            for (int p = 0; p < count; p++) {
                coords[p] = new MotionEvent.PointerCoords();
                coords[p].x = spans[i][p];
                coords[p].y = y;
            }
            if (i == 3) {
                idle(400);
            }
            // Both fingers share the given y; the remaining arguments set no meta state, buttons,
            // device, edges, source or flags, with a precision of 1.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void gesturesShowTheMenuZoomThePagesAndRunTheirSetActions() {
        Home home = start();
        View view = home.searcherScrollView;
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        drag(view, 300, 900, 300);
        // An upward drag shows a dialog instead of the search panel.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        idle(500); // the pages' idle checks after their first placing
        pinch(view, 600);
        idle(400);
        assertEquals(7, home.state);
        assertEquals(0.5f, home.pageContainer.getScaleX(), 0f);
        int width = home.contentView.getWidth();
        // The pinch sets the asserted state 7 and halves both the container's scale and the page
        // width.
        assertEquals(width / 2, home.pageWidth);
        touch(view, MotionEvent.ACTION_DOWN, width * 0.9f, 600);
        touch(view, MotionEvent.ACTION_UP, width * 0.9f, 600);
        idle(400);
        assertEquals(0, home.state);
        assertEquals(2, home.currentPage);
        assertEquals(width, home.pageWidth);
        // A tap at 90% of the width picks page 2 and restores state 0, full width and scale 1,
        // with the scroll at two full widths.
        assertEquals(2 * width, home.pageScroller.getScrollX());
        assertEquals(1f, home.pageContainer.getScaleX(), 0f);

        // Double tap is set to search and long press to overview.
        LauncherPrefs.get(app).edit().putString("gesture_double_tap", "search").putString("gesture_long_press", "overview").commit();
        touch(view, MotionEvent.ACTION_DOWN, 300, 1000);
        idle(700);
        touch(view, MotionEvent.ACTION_UP, 300, 1000);
        idle(400);
        // A 700 ms hold is a long press, which now leads to the same state as the pinch.
        assertEquals(7, home.state);
        home.onBackPressed();
        idle(400);
        assertEquals(0, home.state);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 300, 1000, 0));
        }
        // Down, up, down, up at 60 ms steps form a double tap, which now opens search.
        assertTrue(home.searchPanel.visible);
    }
}

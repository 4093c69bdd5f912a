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
        for (int i = 0; i < 30; i++) {
            StartScreen.installApp(String.format("com.example.app%02d", i), String.format("App %02d", i), 0xFF336699);
        }
    }

    /** Let the recommendation manager's first refresh end; leave the recommend list as it was. */
    @After
    public void tearDown() throws Exception {
        LauncherApp launcher = (LauncherApp) app;
        for (int i = 0; i < 200 && launcher.getHome() != null && launcher.getHome().recommendManager != null
                && shadowOf(app).getBroadcastIntents().stream()
                        .noneMatch(sent -> "com.weldator.iosapp.recommend_list_update".equals(sent.getAction())); i++) {
            Thread.sleep(50);
        }
        onlineList().set(null, null);
    }

    private static Field onlineList() throws Exception {
        Field online = AppRecommendManager.class.getDeclaredField("onlineList");
        online.setAccessible(true);
        return online;
    }

    private Home start() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle(0);
        return home;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** One finger from (x, y0) to (x, y1). */
    private static void drag(View view, float x, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, x, y0 + (y1 - y0) * i / 4, 0));
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The device's provider of that authority: it answers each query with the rows that match its text. */
    private static void provide(String authority, String[] columns, Object[]... rows) {
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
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
        provide("com.android.contacts", new String[] {"_id", "display_name"}, new Object[] {7L, "Mary Major"});
        provide("sms", new String[] {"thread_id", "address", "body"}, new Object[] {3L, "555-0100", "Mary at noon"},
                new Object[] {3L, "555-0100", "Mary again"});
        provide("media", new String[] {"title", "artist", "_data"}, new Object[] {"Mary's Song", "The Band", "/sdcard/Music/mary.mp3"});
        Vector<App> recommended = new Vector<App>();
        recommended.add(new App("Marydroid", "", "http://apps.example/marydroid", "com.example.marydroid"));
        recommended.add(new App("Other", "", "http://apps.example/other", "com.example.other"));
        onlineList().set(null, recommended);
        StartScreen.installApp("com.example.marynotes", "Mary Notes", 0xFF993366);
    }

    private static List<String> rows(SearchList list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ListItemView row = (ListItemView) list.getChildAt(i);
            rows.add(row.getAction() + " " + row.text);
        }
        return rows;
    }

    private boolean keyboardShown() {
        return shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    /** Runs the view's animation to its end, as the device's frames would. */
    private static void animate(View view) {
        Animation animation = view.getAnimation();
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        idle(300);
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        idle(0);
    }

    @Test
    public void pullingDownOpensTheSearchWhoseTextListsItsResults() throws Exception {
        mary();
        LauncherPrefs.get(app).edit().putBoolean("pull_down", false).commit();
        Home off = start();
        drag(off.searcherScrollView, 300, 300, 900);
        assertFalse(off.searchPanel.visible);

        LauncherPrefs.get(app).edit().putBoolean("pull_down", true).commit();
        Home home = start();
        drag(home.searcherScrollView, 300, 300, 900);
        assertTrue(home.searchPanel.visible);
        assertEquals(View.VISIBLE, home.maskView.getVisibility());
        assertTrue(keyboardShown());

        home.searchInput.setText("mary");
        idle(0);
        assertEquals(List.of("3 Mary Notes", "2 Mary Major", "4 555-0100", "5 Mary's Song", "6 Marydroid",
                "0 Search the web for \"mary\"", "1 Search Wikipedia for \"mary\""), rows(home.searchList));

        touch(home.searchList, MotionEvent.ACTION_DOWN, 100, 100);
        touch(home.searchList, MotionEvent.ACTION_CANCEL, 100, 100);
        assertFalse(keyboardShown());

        home.onBackPressed();
        assertFalse(home.searchPanel.visible);
        animate(home.searchPanel);
        assertEquals(View.GONE, home.maskView.getVisibility());
        drag(home.searcherScrollView, 300, 300, 900);
        assertTrue(home.searchPanel.visible);
    }
}

/*
 * Robolectric tests of SearchSettingsActivity that drive its engine list, its back arrow and its
 * ad card. Each test builds the activity with setup(), which runs it through create, start and
 * resume and lays out its views. The tests then act on it by clicking views or list rows, and some
 * idle the main looper so that work posted there runs before the views and shared preferences are
 * checked. Persistence is tested by destroying one instance and reading the mark from a second
 * one.
 */
package com.weldator.one.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchSettingsActivityTest {

    /**
     * Returns the index of the only laid-out row whose engine_choose view is visible, or -1 when
     * none is; the inner assert fails the test if a second row is also visible, so every call also
     * checks that at most one row is marked.
     */
    private static int markedRow(ListView list) {
        int marked = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.engine_choose).getVisibility() == View.VISIBLE) {
                assertEquals(-1, marked);
                marked = i;
            }
        }
        return marked;
    }

    @Test
    public void listsTheEnginesMarksTheStoredOneAndStoresATap() {
        ActivityController<SearchSettingsActivity> controller = Robolectric.buildActivity(SearchSettingsActivity.class).setup();
        SearchSettingsActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.search_engine_chooser);
        // After setup() all five rows are attached as children; with nothing stored yet, row 0 is
        // the one marked.
        assertEquals(5, list.getChildCount());
        assertEquals("Bing", ((TextView) list.getChildAt(4).findViewById(R.id.engine_txt)).getText().toString());
        assertEquals(0, markedRow(list));

        // Calls the list's item click listener as a tap on the third row would, with position 2
        // and id 2.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Runs anything the click posted to the main looper before the stored value and the mark
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The default of -1 makes a missing key fail the check instead of passing by chance.
        assertEquals(2, activity.getSharedPreferences("select_engine_select", 0).getInt("SEARCH_ENGINE_SELECT_ID", -1));
        assertEquals(2, markedRow(list));

        // The first instance is torn down and a second one built; its mark on row 2 can only come
        // from the stored preference, not from the first activity's memory.
        controller.pause().stop().destroy();
        list = Robolectric.buildActivity(SearchSettingsActivity.class).setup().get().findViewById(R.id.search_engine_chooser);
        assertEquals(2, markedRow(list));
    }

    @Test
    public void backArrowClosesTheScreen() {
        SearchSettingsActivity activity = Robolectric.buildActivity(SearchSettingsActivity.class).setup().get();
        activity.findViewById(R.id.search_engine_back).performClick();
        // isFinishing() is true once finish() has been called on the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adAreaShowsTheAdCardUntilTheScreenIsLeft() {
        ActivityController<SearchSettingsActivity> controller = Robolectric.buildActivity(SearchSettingsActivity.class).setup();
        // Lets the ad answer posted to the main looper arrive, so the card is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View area = controller.get().findViewById(R.id.search_settgings_ad_area);
        TextView name = area.findViewById(R.id.ad_small_name);
        assertFalse(name.getText().toString().isEmpty());
        View install = area.findViewById(R.id.ad_small_btn);
        assertEquals("install", ((TextView) install).getText().toString());
        assertTrue(install.hasOnClickListeners());

        controller.pause().stop().destroy();
        // The same button view, held across destroy, has lost the click listener it was given
        // while the screen was shown.
        assertFalse(install.hasOnClickListeners());
    }
}

/*
 * Builds the search panel as a vertical stack: it creates the search input and the result list,
 * stores both on Home so other code can reach them, and gives the list all the height left under
 * the input.
 */
package com.weldator.iosapp.kulauncher;

import android.widget.LinearLayout;

/** The pull-down search panel: the search box above the result list. */
final class SearchPanel extends LinearLayout {

    /**
     * Read and set by ShowSearcherScrollView.snapTo, which skips the slide when this already
     * matches.
     */
    boolean visible;

    SearchPanel(Home home) {
        super(home);
        setOrientation(VERTICAL);
        setBackgroundColor(0xF2F2F2F2);
        setClickable(true); // a tap beside the rows stays in the panel
        home.searchInput = new SearchInput(home);
        addView(home.searchInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        home.searchList = new SearchList(home);
        addView(home.searchList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }
}

package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of home pages inside the page scroller: child 0 and the last child are empty edge pages.
 */
final class Workspace extends LinearLayout {

    Workspace(Home home) {
        super(home);
    }

    /** Puts every page back at rest: shown, opaque, unscaled and in its place. */
    void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            page.clearAnimation();
            page.setVisibility(VISIBLE);
            page.setAlpha(1f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setTranslationX(0f);
            page.setTranslationY(0f);
        }
    }
}

package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view around the home screen that can show the searcher; whether it may is all the folders need of it.
 */
class ShowSearcherScrollView extends FrameLayout {

    boolean canShowSearcher = true;

    ShowSearcherScrollView(Context context) {
        super(context);
    }

    void setCanShowSearcher(boolean canShowSearcher) {
        this.canShowSearcher = canShowSearcher;
    }
}

/*
 * Prepares an activity for swipe-back as it is created. It clears the window and decor backgrounds
 * so that whatever lies underneath shows through while the content slides, and it inflates the
 * layout that SwipeBackBaseActivity attaches later.
 */
package com.weldator.module.chargeshow.view.lib.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import com.weldator.module.chargeshow.R;
import com.weldator.module.chargeshow.view.lib.SwipeBackLayout;

/**
 * Makes the activity's window transparent, so that a swipe shows what lies beneath, and holds the
 * SwipeBackLayout that the activity's content goes into.
 */
public class SwipeBackActivityHelper {
    public SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        // Inflated with no parent; the layout only enters the window later, through
        // attachToActivity.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
    }
}

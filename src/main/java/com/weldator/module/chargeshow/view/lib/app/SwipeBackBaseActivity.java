/*
 * Gives subclasses swipe-to-close. The helper is made in onCreate, and the layout is attached in
 * onPostCreate, after a subclass's onCreate has set its content view, so it is that content that
 * gets moved.
 */
package com.weldator.module.chargeshow.view.lib.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity that a swipe from the tracked edge of its SwipeBackLayout closes.
 */
public class SwipeBackBaseActivity extends Activity {
    protected SwipeBackActivityHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackActivityHelper(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.swipeBackLayout.attachToActivity(this);
    }
}

/*
 * Thin activity shell that forwards onCreate and key presses to an ActivityDealImpl, which builds
 * the screen from the launching intent.
 */
package com.melronia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melronia.impl.ActivityDealImpl;
import com.melronia.interfaces.IActivityDeal;

/**
 * The ad landing screen, opened by a click with the extras adID, url and recordUrl.
 */
public class DealActivity extends Activity {

    private final IActivityDeal deal = new ActivityDealImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deal.onCreate(this, getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because of the short-circuit, the default handling, such as finishing on Back, runs only
        // when the delegate returns false.
        return deal.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}

/*
 * Lets DealActivity delegate its whole screen to an implementation; onKeyDown returns true when
 * the key was consumed, and otherwise the activity's default handling runs.
 */
package com.melronia.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * The ad landing screen, to which its activity hands onCreate and onKeyDown.
 */
public interface IActivityDeal {

    void onCreate(Activity activity, Intent intent);

    boolean onKeyDown(int keyCode, KeyEvent event);
}

/*
 * The base record of anything that sits in a slot: its storage id, screen and slot, title, launch
 * intent, draw state and folder.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;

/**
 * Whatever a slot of a page or of the dock holds, with its stored place.
 */
public class ItemInfo {

    /** The row id in storage; 0 until stored. */
    public long id;
    /** 0 is the dock, 1..n the pages. */
    public int screen;
    /** The slot on its screen. */
    public int position;
    public CharSequence title;
    public Intent intent;
    /** How the icon is drawn now; null for none. */
    IconState iconState;
    /** The id of the folder holding the item; -1 for none. */
    long container = -1;

    public String getPackageName() {
        // Returns null when there is no intent or the intent names no component. LauncherItem
        // overrides this with its stored packageName.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getPackageName();
    }
}

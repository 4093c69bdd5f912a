/*
 * The source LauncherItem.init asks for a component's icon and title; ItemLoader answers from the
 * package manager.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * Where an item's icon and title come from.
 */
public interface ItemSource {

    Bitmap loadIcon(ComponentName component);

    /** The title, or null when the component is not there. */
    CharSequence loadTitle(ComponentName component);
}

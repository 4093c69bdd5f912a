/*
 * Holds a mutable x and y offset, which EditMode hands to LauncherItem drawing through
 * home.editInfo.
 */
package com.weldator.iosapp.kulauncher;

/**
 * Per-item draw offsets, such as an icon's displacement while it is moved.
 */
public class EditInfo {

    public int offsetX;
    public int offsetY;
}

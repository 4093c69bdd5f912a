/*
 * Base for icons that start something; recycle drops the inherited icon state once the icon
 * leaves.
 */
package com.weldator.iosapp.kulauncher;

/**
 * An icon that starts something: the app and shortcut icons, and the recommended ones.
 */
public class ShortcutInfo extends ItemInfo {

    /** Lets go of what the icon holds once it has left the home screen. */
    void recycle() {
        iconState = null;
    }
}

/*
 * Static flags shared across the launcher, set and read by other classes with no synchronization.
 */
package com.weldator.iosapp.kulauncher;

/**
 * Whether a screen animation, or a folder's opening, is running.
 */
final class AnimationFlags {

    static boolean animating;
    static boolean folderAnimating;
}

package com.weldator.iosapp.kulauncher;

/** Set while a home screen animation runs. */
final class AnimationFlags {

    static boolean animating;
}

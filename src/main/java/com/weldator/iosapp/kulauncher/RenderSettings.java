/*
 * One static switch, false by default, so back buffers are used unless it is set.
 */
package com.weldator.iosapp.kulauncher;

/**
 * How pages are drawn: with back buffers (pages pre-rendered into bitmaps) unless they are disabled.
 */
final class RenderSettings {

    static boolean disableBackBuffer = false;
}

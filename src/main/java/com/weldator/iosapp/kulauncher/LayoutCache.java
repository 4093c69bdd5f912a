/*
 * Two untyped slots that hold layouts computed for one screen size.
 */
package com.weldator.iosapp.kulauncher;

/**
 * Layouts worked out for the current screen size; dropped when the size changes.
 */
final class LayoutCache {

    Object primary;
    Object secondary;
}

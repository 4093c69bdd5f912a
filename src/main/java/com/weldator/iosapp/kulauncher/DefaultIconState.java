/*
 * The icon state an item starts with; FolderIconState keeps one as its plain state so the item can
 * return to it.
 */
package com.weldator.iosapp.kulauncher;

/**
 * The plain look of an icon.
 */
class DefaultIconState extends IconState {

    DefaultIconState(LayoutConfig config, ItemInfo item) {
        super(item);
    }
}

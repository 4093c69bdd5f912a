/*
 * A label that show places above the icon over in target, turning both views' window positions
 * into offsets within its own parent, and it sets home.folderExpanded. dismiss only hides the
 * label; EditMode.unpreview both dismisses it and clears folderExpanded.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The name a new folder will get, shown above the icon that an icon is held over; target is the page (or
 * the dock) the folder forms on.
 */
final class FolderPopup extends TextView {

    final Home home;
    SpringBoardPage target;
    ItemInfo over;

    FolderPopup(Home home) {
        super(home);
        this.home = home;
        setText(R.string.folder_title);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xCC333333);
        setPadding(12, 4, 12, 4);
        setVisibility(GONE);
    }

    void show() {
        if (target != null && over != null) {
            int[] at = new int[2];
            int[] base = new int[2];
            target.getLocationInWindow(at);
            ((View) getParent()).getLocationInWindow(base);
            // A negative index is clamped to the first slot.
            Point icon = target.getIconLocation(Math.max(0, target.indexOf(over)));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Subtracting the parent's window position makes the margins relative to the parent,
            // and the parent has to be a FrameLayout for these params to take effect.
            params.leftMargin = at[0] - base[0] + icon.x;
            // The label rises two paddingTop above the icon, but never past the parent's top edge.
            params.topMargin = Math.max(0, at[1] - base[1] + icon.y - home.layoutConfig.paddingTop * 2);
            setLayoutParams(params);
        }
        // With no target or no item, the previous layout params stay and the label still shows.
        setVisibility(VISIBLE);
        home.folderExpanded = true;
    }

    void dismiss() {
        setVisibility(GONE);
    }

    boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}

/*
 * Holds a folder's items in the order they were added. applyLayout stamps each item with this
 * folder's id as its container, screen -1 and its index as its position, and it has to run after
 * the list changes and before the items are saved. The icon draws the first getIconLevel items as
 * a 3 by 3 grid of thumbnails inside a rounded square, with the title centred below it.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder on a page or in the dock: its items in order, stored with the folder's id as their container.
 */
public class FolderInfo extends ItemInfo {

    final List<ItemInfo> items = new ArrayList<ItemInfo>();
    /** A folder just made from a drop; the empty-folder cleanup spares it once. */
    boolean justCreated;

    void addItem(ItemInfo item) {
        // Null entries, such as the empty slots of folder pages, are skipped.
        if (item != null) {
            items.add(item);
        }
    }

    int getItemCount() {
        return items.size();
    }

    /** Gives every item its place in the folder. */
    void applyLayout(LayoutConfig config) {
        for (int i = 0; i < items.size(); i++) {
            ItemInfo item = items.get(i);
            item.container = id;
            item.screen = -1;
            item.position = i;
        }
    }

    /** The number of items the folder's icon shows, at most nine. */
    int getIconLevel(LayoutConfig config) {
        // Capped at nine because the icon's grid is 3 by 3: a folder of 12 items shows 9, and an
        // empty folder shows 0.
        return Math.min(items.size(), 9);
    }

    /** A translucent square holding up to nine small icons of the items, the title below. */
    void drawAt(LayoutConfig config, Canvas canvas, int x, int y, Paint titlePaint) {
        int size = config.iconSize;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x99FFFFFF);
        canvas.drawRoundRect(new RectF(x, y, x + size, y + size), size * 0.22f, size * 0.22f, paint);
        float cell = size / 3f;
        float pad = cell * 0.15f;
        for (int i = 0; i < getIconLevel(config); i++) {
            ItemInfo item = items.get(i);
            Bitmap icon = item instanceof LauncherItem ? ((LauncherItem) item).icon : null;
            // An item without a usable bitmap leaves its cell empty.
            if (icon != null && !icon.isRecycled()) {
                // Item i fills column i % 3 and row i / 3, so item 4 takes the centre cell; pad
                // insets each thumbnail by 15% of a cell on every side.
                float left = x + i % 3 * cell + pad;
                float top = y + i / 3 * cell + pad;
                canvas.drawBitmap(icon, null, new RectF(left, top, left + cell - 2 * pad, top + cell - 2 * pad), null);
            }
        }
        if (title != null) {
            // x is the icon's centre, and the baseline sits 1.3 text sizes below the icon.
            canvas.drawText(title.toString(), x + size / 2f, y + size + titlePaint.getTextSize() * 1.3f, titlePaint);
        }
    }
}

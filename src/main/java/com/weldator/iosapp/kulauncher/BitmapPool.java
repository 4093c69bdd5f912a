/*
 * Free list of preallocated bitmaps: allocate fills it, pages obtain a bitmap and must release it
 * back, and clear recycles only the bitmaps that are currently free.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A fixed set of page-sized bitmaps that pages borrow as back buffers.
 */
final class BitmapPool {

    private final ArrayList<Bitmap> free = new ArrayList<Bitmap>();

    synchronized void allocate(int count, int width, int height, Bitmap.Config config) {
        // Reallocating recycles only the free bitmaps; any still lent out are not recycled and, if
        // released later, join the new set.
        clear();
        for (int i = 0; i < count; i++) {
            free.add(Bitmap.createBitmap(width, height, config));
        }
    }

    synchronized void clear() {
        for (Bitmap bitmap : free) {
            bitmap.recycle();
        }
        free.clear();
    }

    /** A free bitmap, or null when all are lent. */
    synchronized Bitmap obtain() {
        return free.isEmpty() ? null : free.remove(free.size() - 1);
    }

    synchronized void release(Bitmap bitmap) {
        free.add(bitmap);
    }
}

/*
 * Keeps a page's icons as a list of slots whose index maps to a grid cell through LayoutConfig,
 * with null for a blank. Every change goes through changed, which bumps a version, returns the
 * back buffer to the pool and redraws. drawBackBufferInBackground renders a snapshot on a worker
 * thread and keeps the bitmap only if the version still matches. onDraw uses the buffer when one
 * exists and otherwise draws the items directly, then draws AppItem indicators on top. Touches go
 * to home.editMode first; otherwise a tap that starts and ends on the same slot launches that
 * item.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.weldator.iosapp.kulauncher.customitem.LaunchAnimationRequest;

import java.util.ArrayList;

/**
 * A home page: a list of slots in grid order, each holding an item or null (a blank). It draws its items
 * itself, from a back buffer once one has been rendered, and starts the app of a tapped icon.
 */
public class SpringBoardPage extends View {

    public final Home home;
    final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    Bitmap backBuffer;
    private boolean rendering;
    /**
     * Bumped on every change so a finished background render can tell that its snapshot is stale.
     */
    private int version;
    /**
     * Slot touched on ACTION_DOWN, or -1 when the touch missed every icon.
     */
    private int pressed = -1;

    SpringBoardPage(Home home) {
        super(home);
        this.home = home;
    }

    /** The screen this page is stored as: its place among the pages. */
    int getScreen() {
        // indexOfChild gives -1 while the page is not a child of pageContainer.
        return home.pageContainer.indexOfChild(this);
    }

    int getCount() {
        return items.size();
    }

    int getIndexNull() {
        // First blank slot, or -1 when the page has none.
        return items.indexOf(null);
    }

    int indexOf(ItemInfo item) {
        return items.indexOf(item);
    }

    /** Puts the item in the slot, replacing what is there, or appends it. */
    void setNonFolderIcon(int index, ItemInfo item) {
        // Pads with blanks so the index may lie past the end: setting index 5 on a 3-slot page
        // adds slots 3 and 4 as null.
        while (items.size() <= index) {
            items.add(null);
        }
        items.set(index, item);
        changed();
    }

    /** Takes the item's slot away; false when the item is not here. */
    boolean removeIcon(ItemInfo item) {
        // Removes the first match, and every later item shifts one slot earlier.
        boolean removed = items.remove(item);
        if (removed) {
            changed();
        }
        return removed;
    }

    /** Stores every item here with its slot. */
    void save() {
        for (int i = 0; i < items.size(); i++) {
            ItemInfo item = items.get(i);
            if (item != null) {
                // The stored position is the list index with blanks counted, so an item after one
                // blank is saved at position 1.
                item.screen = getScreen();
                item.container = -1;
                item.position = i;
                home.dataManager.save(item);
            }
        }
    }

    public Point getIconLocation(int index) {
        // Row-major: with 4 columns, index 6 is column 2 of row 1, at paddingLeft + 2 * (cellWidth
        // + horizontalGap).
        LayoutConfig config = home.layoutConfig;
        return new Point(config.paddingLeft + index % config.columns * (config.cellWidth + config.horizontalGap),
                config.paddingTop + index / config.columns * (config.cellHeight + config.verticalGap));
    }

    /**
     * Any cached render is out of date once the slots change, so it is freed and the view is
     * redrawn from items.
     */
    private void changed() {
        version++;
        releaseBackBuffer();
        invalidate();
    }

    /** Draws the page at this opacity, 0 to 255. */
    void setOpacity(int alpha) {
        setAlpha(alpha / 255f);
    }

    /** Renders the page into a bitmap of the pool on a worker thread, unless back buffers are off. */
    void drawBackBufferInBackground() {
        // Does nothing when a buffer exists, a render is already running, or back buffers are
        // turned off globally or by the layout.
        if (backBuffer != null || rendering || RenderSettings.disableBackBuffer || home.layoutConfig.skipBackBuffer) {
            return;
        }
        final Bitmap buffer = home.bitmapPool.obtain();
        // A null from the pool leaves the page drawing its items directly.
        if (buffer == null) {
            return;
        }
        rendering = true;
        final int renderedVersion = version;
        // The worker gets its own slot array and paint, so items may keep changing on the UI
        // thread while it draws.
        final ItemInfo[] snapshot = items.toArray(new ItemInfo[0]);
        final Paint paint = new TextPaint(home.titlePaint);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                buffer.eraseColor(0);
                drawItems(new Canvas(buffer), snapshot, paint);
                // The result is handled on the UI thread through post, where rendering, version
                // and backBuffer are otherwise read and set.
                post(new Runnable() {
                    @Override
                    public void run() {
                        rendering = false;
                        // If the slots changed during the render, or a buffer was set meanwhile,
                        // this bitmap goes back to the pool instead.
                        if (renderedVersion == version && backBuffer == null) {
                            backBuffer = buffer;
                            invalidate();
                        } else {
                            home.bitmapPool.release(buffer);
                        }
                    }
                });
            }
        });
    }

    /** Gives the back buffer back to the pool. */
    void releaseBackBuffer() {
        if (backBuffer != null) {
            home.bitmapPool.release(backBuffer);
            backBuffer = null;
        }
    }

    void drawItems(Canvas canvas, ItemInfo[] slots, Paint paint) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                Point at = getIconLocation(i);
                // The last argument is false only for pages whose parent is home.folderPages.
                home.editMode.drawIcon(canvas, slots[i], at.x, at.y, paint, getParent() != home.folderPages);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backBuffer != null) {
            canvas.drawBitmap(backBuffer, 0, 0, null);
        } else {
            drawItems(canvas, items.toArray(new ItemInfo[0]), home.titlePaint);
        }
        // Indicators are drawn over the buffer on every frame, so they are never part of the
        // cached image.
        for (ItemInfo item : items.toArray(new ItemInfo[0])) {
            if (item instanceof AppItem && ((AppItem) item).indicator != null) {
                ((AppItem) item).indicator.draw(canvas);
            }
        }
    }

    private int slotAt(float x, float y) {
        LayoutConfig config = home.layoutConfig;
        for (int i = 0; i < items.size(); i++) {
            Point at = getIconLocation(i);
            // Blank slots never match, so a tap on a blank returns -1.
            if (items.get(i) != null && x >= at.x && x < at.x + config.cellWidth && y >= at.y
                    && y < at.y + config.cellHeight) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = slotAt(event.getX(), event.getY());
                // The touch is claimed only when it lands on an icon, so a touch on a blank is
                // left to the parent.
                return pressed >= 0;
            case MotionEvent.ACTION_UP:
                // Launches only if the finger lifts over the slot it went down on; sliding off
                // does not launch.
                if (pressed >= 0 && pressed == slotAt(event.getX(), event.getY())) {
                    // Page, slot and whether this is the dock are recorded before the app starts,
                    // so the return animation knows which icon to zoom back from.
                    home.launchRequest = new LaunchAnimationRequest(this, pressed, this == home.dockBar);
                    home.actionController.startApp(items.get(pressed));
                }
                pressed = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = -1;
                return true;
            default:
                return true;
        }
    }

    // Editing: moving icons aside, closing gaps, the jiggle and the fade around a folder.

    /** The preview of a folder drawn on the page; none here. */
    Object folderPreview;

    /** Moves the entry at from to to; the entries between shift one slot toward from. */
    void pushIcons(int from, int to, boolean animate) {
        // Remove, then insert at to: moving 1 to 3 in [a,b,c,d] gives [a,c,d,b].
        items.add(to, items.remove(from));
        changed();
    }

    void removeIcon(int index) {
        items.remove(index);
        changed();
    }

    /** Drops every blank slot. */
    void removeNull() {
        // Removes every null, moving the icons toward the start.
        items.removeAll(java.util.Collections.singleton(null));
        changed();
    }

    void refresh() {
        changed();
    }

    void jiggle() {
        changed();
    }

    void fade(boolean in, int duration) {
        // The start alpha is set first so the fade always covers the full range, whatever the
        // current alpha.
        setAlpha(in ? 0f : 1f);
        animate().alpha(in ? 1f : 0f).setDuration(duration);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Edit mode sees the event first; when it consumes it, the page's own tap handling never
        // runs.
        return home.editMode.onTouch(this, event) || super.dispatchTouchEvent(event);
    }
}

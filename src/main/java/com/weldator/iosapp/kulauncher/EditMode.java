/*
 * Runs edit mode from the touch events that pages, the dock and folder pages pass to onTouch,
 * comparing them in screen coordinates. A long press calls startEditing, and while editing lasts,
 * run reposts itself every 120 ms to flip the tilt and redraw. A move past touch slop lifts the
 * pressed item and leaves a blank slot (home.blankIndex on dragPage). move and hover then pick one
 * timed action through want, which keeps at most one action pending in home.actionController. drop
 * puts the item down, makes or fills a folder if a folder preview was pending, and saves every
 * page recorded in touched.
 */
package com.weldator.iosapp.kulauncher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.weldator.iosapp.kulauncher.dialog.ConfirmDialog;

import java.util.HashSet;
import java.util.Set;

/**
 * Edit mode, which is also the jiggle of the icons. A long press on an icon starts it: the icons jiggle and
 * app icons show a delete badge. An icon touched and moved is dragged; the controller's timed actions move
 * the other icons aside, scroll at the edges and make folders, and the drop stores the new places. The home
 * key or a tap on empty space ends it.
 */
final class EditMode implements Runnable {

    Home home;
    boolean editing;
    /**
     * While this is set, run keeps rescheduling itself but stops flipping tilt, so the jiggle
     * freezes.
     */
    private boolean paused;
    /** Set while a folder opens. */
    boolean folderOpenFlag;
    /**
     * Flipped every frame; drawIcon pairs it with each cell's parity so that neighbouring icons
     * lean opposite ways.
     */
    private boolean tilt;

    private SpringBoardPage downPage;
    private int downIndex = -1;
    private float downX;
    private float downY;
    /**
     * Set when the long press fires, so the rest of that gesture stays with edit mode even though
     * editing was false at the down.
     */
    private boolean consumed;
    /** The icon being dragged and the page (or dock, or folder page) that holds its blank slot. */
    ItemInfo dragItem;
    SpringBoardPage dragPage;
    DragView dragView;
    /**
     * Every page the blank slot visited during the drag; drop saves each one and then clears the
     * set.
     */
    private final Set<SpringBoardPage> touched = new HashSet<SpringBoardPage>();
    /**
     * The action type and argument now scheduled, or -1 for none; want compares against these so
     * it does not schedule the same action twice.
     */
    private int wantedType = -1;
    private Object wantedArg;
    /**
     * The slot of the icon under a folder preview, which drop reads back.
     */
    private int overIndex;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            consumed = true;
            // Keeps the scrolling parent from taking over the gesture now that it belongs to edit
            // mode.
            downPage.getParent().requestDisallowInterceptTouchEvent(true);
            startEditing();
        }
    };

    boolean isEditing() {
        return editing;
    }

    void startEditing() {
        if (!editing) {
            editing = true;
            home.searchBar.setCanShowSearcher(false);
            // The guard keeps a second jiggle loop from being posted, and post starts the loop in
            // run.
            home.handler.post(this);
            home.iconManager.redraw();
        }
    }

    void stopEditing() {
        editing = false;
        home.searchBar.setCanShowSearcher(true);
        // Removing the callback ends the loop even when a frame is already queued.
        home.handler.removeCallbacks(this);
        home.iconManager.redraw();
    }

    void setPauseJiggleForFolder(boolean pause) {
        paused = pause;
    }

    /** One frame of the jiggle. */
    @Override
    public void run() {
        if (editing) {
            if (!paused) {
                tilt = !tilt;
                home.iconManager.redraw();
            }
            // The frame reposts only while editing, so stopEditing's flag and its removeCallbacks
            // together end the loop.
            home.handler.postDelayed(this, 120);
        }
    }

    /** Draws an item with its top-left at (x, y): tilted while jiggling, with a badge on an app's icon. */
    void drawIcon(Canvas canvas, ItemInfo item, int x, int y, Paint paint, boolean badge) {
        int size = home.layoutConfig.iconSize;
        if (item.iconState != null) {
            // The state is drawn before the rotation, so a folder square behind the icon does not
            // tilt.
            item.iconState.drawBehind(canvas, x, y, size);
        }
        canvas.save();
        if (editing) {
            // The cell parity comes from (x + y) / size: with size 100, (0,0) gives 0 and (100,0)
            // gives 1, so neighbours turn 2.5 degrees in opposite directions about their centres.
            canvas.rotate(tilt == ((x + y) / size % 2 == 0) ? 2.5f : -2.5f, x + size / 2f, y + size / 2f);
        }
        if (item instanceof LauncherItem) {
            ((LauncherItem) item).drawAt(home.editInfo, home.iconShape, canvas, x, y, paint, null, 0, false);
        } else if (item instanceof FolderInfo) {
            ((FolderInfo) item).drawAt(home.layoutConfig, canvas, x, y, paint);
        }
        // Only ShortcutInfo items get a badge, and only when the caller asks for one; DragView
        // passes false.
        if (editing && badge && item instanceof ShortcutInfo) {
            float r = size * 0.16f;
            Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            badgePaint.setColor(0xFF444444);
            // The badge is a circle of radius r centred r/2 in from the corner, crossed by two
            // lines; with size 100, r is 16.
            canvas.drawCircle(x + r / 2, y + r / 2, r, badgePaint);
            badgePaint.setColor(0xFFFFFFFF);
            badgePaint.setStrokeWidth(r / 4);
            canvas.drawLine(x, y, x + r, y + r, badgePaint);
            canvas.drawLine(x + r, y, x, y + r, badgePaint);
        }
        // restore undoes the rotation so that icons drawn later are not tilted.
        canvas.restore();
    }

    private boolean inFolder(SpringBoardPage page) {
        // Folder pages are told apart by being children of home.folderPages.
        return page.getParent() == home.folderPages;
    }

    private static int[] screenOf(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /** The slot of the item drawn at (x, y) of the page, or -1. */
    private int itemAt(SpringBoardPage page, float x, float y) {
        LayoutConfig config = home.layoutConfig;
        // The hit box reaches a sixth of an icon left of and above the icon's corner, and one full
        // cell right and down; empty slots are never hit, and the first slot that matches wins.
        int margin = config.iconSize / 6;
        for (int i = 0; i < page.getCount(); i++) {
            Point at = page.getIconLocation(i);
            if (page.items.get(i) != null && x >= at.x - margin && x < at.x + config.cellWidth
                    && y >= at.y - margin && y < at.y + config.cellHeight) {
                return i;
            }
        }
        return -1;
    }

    private boolean onBadge(SpringBoardPage page, int index, float x, float y) {
        Point at = page.getIconLocation(index);
        // The badge counts as hit within 0.3 icon sizes of the icon's top-left corner, which is 30
        // for size 100; on folder pages this is always false.
        return !inFolder(page) && Math.hypot(x - at.x, y - at.y) < home.layoutConfig.iconSize * 0.3;
    }

    /** Touches on a page, the dock or a folder page; true when edit mode takes the event. */
    boolean onTouch(SpringBoardPage page, MotionEvent event) {
        // Screen coordinates let points be compared across the page, the dock, the folder pages
        // and the drag view, which are separate views.
        int[] at = screenOf(page);
        float x = event.getX() + at[0];
        float y = event.getY() + at[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPage = page;
                downX = x;
                downY = y;
                consumed = false;
                // itemAt works in page coordinates, so it gets the raw event values.
                downIndex = itemAt(page, event.getX(), event.getY());
                if (!editing && downIndex >= 0) {
                    // Outside edit mode a press on an item only arms the long press, and the down
                    // is not taken, so ordinary taps still work.
                    home.handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                } else if (editing && downIndex >= 0) {
                    page.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return editing;
            case MotionEvent.ACTION_MOVE:
                // Moving past touch slop rules out the long press; this check runs only until a
                // drag starts.
                if (dragItem == null && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(home).getScaledTouchSlop()) {
                    home.handler.removeCallbacks(longPress);
                    // The down point minus the page's screen offset gives page coordinates again;
                    // a press that began on the badge never starts a drag.
                    if (editing && downIndex >= 0 && !onBadge(downPage, downIndex, downX - at[0], downY - at[1])) {
                        startDrag();
                    }
                }
                if (dragItem != null) {
                    move(x, y);
                }
                return editing || consumed;
            case MotionEvent.ACTION_UP:
                home.handler.removeCallbacks(longPress);
                if (dragItem != null) {
                    drop();
                    return true;
                }
                // Outside edit mode, or at the end of the gesture whose long press started it,
                // lifting the finger does nothing more.
                if (!editing || consumed) {
                    return consumed;
                }
                ItemInfo item = downIndex >= 0 ? page.items.get(downIndex) : null;
                if (item == null) {
                    // While folderState is 3, a tap on empty space closes the folder; otherwise it
                    // ends edit mode.
                    if (home.folderState == 3) {
                        home.actionController.closeFolder();
                    } else {
                        stopEditing();
                    }
                } else if (onBadge(page, downIndex, event.getX(), event.getY())) {
                    confirmDelete(item);
                } else if (item instanceof FolderInfo) {
                    home.actionController.openFolder((FolderInfo) item);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                home.handler.removeCallbacks(longPress);
                if (dragItem != null) {
                    drop();
                }
                // A cancelled gesture still drops the dragged item, so the item is never left
                // without a slot.
                return editing;
            default:
                return editing;
        }
    }

    /** Asks before deleting; the pages' new places are stored when the dialog goes. */
    private void confirmDelete(ItemInfo item) {
        // The removal is left to RemoveIconConfirmCallback, and item must be a ShortcutInfo for
        // the cast.
        AlertDialog dialog = new ConfirmDialog(home, home.getString(R.string.delete_icon, item.title),
                new RemoveIconConfirmCallback(home.actionController, (ShortcutInfo) item)).show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Screen 0 is the dock and screens 1 to getPageCount are pages, so every one of
                // them is saved when the dialog goes, whichever button was pressed.
                for (int screen = 0; screen <= home.getPageCount(); screen++) {
                    (screen == 0 ? home.dockBar : home.getPage(screen)).save();
                }
            }
        });
    }

    private void startDrag() {
        dragItem = downPage.items.get(downIndex);
        dragPage = downPage;
        touched.add(downPage);
        // A null stays in the item's slot, so the other icons keep their places until hover moves
        // them.
        downPage.setNonFolderIcon(downIndex, null);
        home.blankIndex = downIndex;
        downPage.getParent().requestDisallowInterceptTouchEvent(true);
    }

    private static boolean contains(View view, float x, float y) {
        int[] at = screenOf(view);
        return x >= at[0] && y >= at[1] && x < at[0] + view.getWidth() && y < at[1] + view.getHeight();
    }

    private void move(float x, float y) {
        dragView.moveTo(x, y);
        // The edge zones are a twelfth of the page width each, which is 60 pixels on each side of
        // a 720-pixel page.
        int edge = home.pageWidth / 12;
        boolean atEdge = x < edge || x > home.pageWidth - edge;
        if (home.folderState == 3) {
            // With a folder open, dragging outside the folder scroller's area pulls the item out
            // of the folder.
            if (!contains(home.folderScroller, x, y)) {
                leaveFolder();
            } else if (atEdge) {
                want(x < edge ? 5 : 4, 500, null);
            } else {
                // The visible page is the scroll offset in whole pages, rounded: scrollX 1100 with
                // a width of 720 gives page 2.
                int page = Math.round(home.folderScroller.getScrollX() / (float) home.pageWidth);
                hover((SpringBoardPage) home.folderPages.getChildAt(page), x, y);
            }
        } else if (contains(home.dockBar, x, y)) {
            hover(home.dockBar, x, y);
        } else if (atEdge) {
            want(x < edge ? 2 : 1, 500, null);
        } else {
            int page = Math.round(home.pageScroller.getScrollX() / (float) home.pageWidth);
            // Pages are counted from 1, so the rounded index is clamped into 1..getPageCount.
            hover(home.getPage(Math.max(1, Math.min(page, home.getPageCount()))), x, y);
        }
    }

    /** The finger is over the page: the icons move aside, or the icon under it opens as a folder. */
    private void hover(SpringBoardPage page, float x, float y) {
        // The blank slot follows the finger to a different page, and it is made again when none
        // exists, as after leaveFolder.
        if (page != dragPage || home.blankIndex < 0) {
            moveBlank(page);
        }
        int[] at = screenOf(page);
        int size = home.layoutConfig.iconSize;
        // Picks the slot whose icon centre lies nearest the finger, measured in page coordinates.
        int cell = 0;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < page.getCount(); i++) {
            Point icon = page.getIconLocation(i);
            double distance = Math.hypot(x - at[0] - icon.x - size / 2f, y - at[1] - icon.y - size / 2f);
            if (distance < best) {
                best = distance;
                cell = i;
            }
        }
        ItemInfo over = page.items.get(cell);
        // A folder preview needs a filled slot within a third of an icon of its centre, a page
        // outside any folder, a dragged item that is not a folder, and, in the dock, a target that
        // is already a folder.
        if (over != null && best < size / 3f && !inFolder(page) && !(dragItem instanceof FolderInfo)
                && (page != home.dockBar || over instanceof FolderInfo)) {
            if (over.iconState == null) {
                // Makes sure the target has an icon state before the preview is scheduled.
                over.iconState = new DefaultIconState(home.layoutConfig, over);
            }
            home.folderPopup.target = page;
            home.folderPopup.over = over;
            overIndex = cell;
            // Type 3, the folder preview, fires after 200 ms, and the target item serves as both
            // its key and its argument.
            want(3, 200, over, over);
        } else if (over != null && cell != home.blankIndex) {
            // Otherwise a different filled slot schedules type 0 after 150 ms with the page, the
            // blank slot and that cell; the cell is the key, so resting on it keeps the timer
            // running.
            want(0, 150, cell, page, home.blankIndex, cell);
        }
    }

    /** Chooses the timed action for what the finger is over; the same choice again keeps it pending. */
    private void want(int type, int delay, Object arg, Object... args) {
        // When the type and the argument are the same, the pending action keeps its timer.
        if (type == wantedType && (arg == null ? wantedArg == null : arg.equals(wantedArg))) {
            return;
        }
        // A folder preview that is left is undone before anything else is scheduled.
        if (wantedType == 3) {
            unpreview((ItemInfo) wantedArg);
        }
        home.actionController.cancelAction();
        wantedType = type;
        wantedArg = arg;
        // A negative type only cancels.
        if (type >= 0) {
            home.actionController.schedule(type, delay, args);
        }
    }

    /** The finger left an icon shown as a folder: it goes back to how it was. */
    private void unpreview(ItemInfo item) {
        home.folderPopup.dismiss();
        home.folderExpanded = false;
        if (item.iconState instanceof FolderIconState) {
            FolderIconState state = (FolderIconState) item.iconState;
            // A real folder settles back at its item count, while a plain icon shrinks to level 0
            // and gets its plain state back.
            state.animateTo(item instanceof FolderInfo ? ((FolderInfo) item).getIconLevel(home.layoutConfig) : 0, true, null);
            if (!(item instanceof FolderInfo)) {
                item.iconState = state.plain;
            }
        }
    }

    private void closeBlank() {
        int blank = home.blankIndex;
        // The slot is removed only if it is still in range and still empty, so a slot an item has
        // since filled stays.
        if (dragPage != null && blank >= 0 && blank < dragPage.getCount() && dragPage.items.get(blank) == null) {
            dragPage.removeIcon(blank);
        }
        home.blankIndex = -1;
    }

    /** The blank slot leaves its page and goes to the end of this one. */
    private void moveBlank(SpringBoardPage page) {
        closeBlank();
        dragPage = page;
        touched.add(page);
        // The blank slot goes at the end: getCount, read before setNonFolderIcon, is the index
        // just past the last slot.
        home.blankIndex = page.getCount();
        page.setNonFolderIcon(page.getCount(), null);
    }

    /** The icon is dragged out of the open folder: it leaves the folder, which closes. */
    private void leaveFolder() {
        FolderInfo folder = home.openFolder;
        closeBlank();
        // The folder page is taken out of touched because the folder saves its pages itself, not
        // page.save.
        touched.remove(dragPage);
        dragPage = null;
        // dragPage stays null until hover or drop picks a page for the item.
        folder.items.remove(dragItem);
        folder.applyLayout(home.layoutConfig);
        home.dataManager.save(folder);
        want(-1, 0, null);
        home.actionController.closeFolder();
    }

    private void drop() {
        if (dragPage == null) {
            // An item that left a folder and never reached a page lands at the end of the current
            // page.
            moveBlank(home.getCurrentPage());
        }
        // The drop target is the preview's slot, but only while a preview is pending and that slot
        // still exists.
        ItemInfo target = wantedType == 3 && overIndex < dragPage.getCount() ? dragPage.items.get(overIndex) : null;
        // preview is read here because want(-1) below undoes the preview, and that clears the open
        // flag.
        boolean preview = target != null && target.iconState instanceof FolderIconState
                && ((FolderIconState) target.iconState).isOpen();
        want(-1, 0, null);
        Home.HomeController controller = home.actionController;
        if (target instanceof FolderInfo) {
            FolderInfo folder = (FolderInfo) target;
            // A folder whose state is not a FolderIconState gets a DefaultIconState and goes
            // through RebindFolderIconRunnable; the cast to FolderIconState below depends on what
            // that does.
            if (!(folder.iconState instanceof FolderIconState)) {
                folder.iconState = new DefaultIconState(home.layoutConfig, folder);
                new RebindFolderIconRunnable(controller, folder).run();
            }
            // On the visible page the folder icon also animates to its new level; on any other
            // page the page callback adds the item.
            if (dragPage == home.getCurrentPage()) {
                new AddIconToFolderCallback(controller, folder).onLoaded(dragItem);
                ((FolderIconState) folder.iconState).animateTo(folder.getIconLevel(home.layoutConfig), true, null);
            } else {
                new AddIconToFolderPageCallback(controller, folder, dragPage).onLoaded(dragItem);
            }
            home.dataManager.save(folder);
        } else if (preview && dragPage == home.getCurrentPage()) {
            new CreateFolderRunnable(new IconActionRunnable(controller, home), target).run();
            // The casts here require CreateFolderRunnable to have put a FolderInfo with a
            // DefaultIconState at overIndex.
            FolderInfo folder = (FolderInfo) dragPage.items.get(overIndex);
            FolderIconState state = new FolderIconState(folder, (DefaultIconState) folder.iconState);
            folder.iconState = state;
            new FinishIconDropCallback(controller, dragPage, overIndex, folder, state).onLoaded(dragItem);
            state.animateTo(folder.getIconLevel(home.layoutConfig), true, null);
            // The dragged item is now inside the folder, so its blank slot is removed.
            closeBlank();
            home.dataManager.save(folder);
        } else {
            // In a plain drop the item fills the blank slot, or the end of the page when there is
            // no blank slot.
            if (home.blankIndex < 0) {
                home.blankIndex = dragPage.getCount();
            }
            dragPage.setNonFolderIcon(home.blankIndex, dragItem);
            home.blankIndex = -1;
        }
        // The folder's list is rebuilt from its pages in order, and addItem skips the null slots;
        // the list is then re-indexed and saved.
        if (inFolder(dragPage)) {
            FolderInfo folder = home.openFolder;
            folder.items.clear();
            for (int i = 0; i < home.folderPages.getChildCount(); i++) {
                for (ItemInfo item : ((SpringBoardPage) home.folderPages.getChildAt(i)).items) {
                    folder.addItem(item);
                }
            }
            folder.applyLayout(home.layoutConfig);
            home.dataManager.save(folder);
        }
        // Pages and the dock are saved here, since the folder pages were stored through the folder
        // above.
        for (SpringBoardPage page : touched) {
            if (!inFolder(page)) {
                page.save();
            }
        }
        touched.clear();
        dragItem = null;
        dragPage = null;
        // The drag view redraws and now shows nothing, because dragItem is null.
        dragView.invalidate();
    }

    /** Draws the dragged icon under the finger, over everything else. */
    static final class DragView extends View {

        final EditMode mode;
        private int x;
        private int y;

        DragView(Context context, EditMode mode) {
            super(context);
            this.mode = mode;
        }

        void moveTo(float screenX, float screenY) {
            int[] at = screenOf(this);
            int half = mode.home.layoutConfig.iconSize / 2;
            // The screen point is turned into the drag view's own coordinates and the icon is
            // centred on the finger: with iconSize 96, the top-left sits 48 up and 48 left of it.
            x = (int) screenX - at[0] - half;
            y = (int) screenY - at[1] - half;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mode.dragItem != null) {
                mode.drawIcon(canvas, mode.dragItem, x, y, mode.home.titlePaint, false);
            }
        }
    }
}

/*
 * An activity icon: init resolves a "package/class" string into a launch intent, a title and an
 * icon bitmap through an ItemSource. The draw methods clip that bitmap to the shared IconShape
 * path at a point, at a scale, or with a press mask. requestRedraw finds the dock or pages holding
 * the item in the live Home and repaints them.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * An icon on a page or in the dock that starts an activity.
 */
public class LauncherItem extends ShortcutItem {

    public Context context;
    public String packageName;
    protected Bitmap icon;
    protected String itemType;

    /**
     * Binds the item to an activity ("package/class"); the icon and title come from the source, a stored
     * title stays when the source no longer knows the activity.
     */
    public void init(Context context, String componentName, ItemSource source, String type, boolean fromPreset) {
        // unflattenFromString needs a "package/class" form; without the slash it yields null and
        // the next line throws.
        ComponentName component = ComponentName.unflattenFromString(componentName);
        this.context = context;
        this.packageName = component.getPackageName();
        this.itemType = type;
        // An existing intent, such as a stored one, is kept. A new one starts the component in a
        // new task, resetting that task when needed.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        CharSequence label = source.loadTitle(component);
        if (label != null) {
            title = label;
        }
        // The icon is always replaced, unlike the title, which is replaced only when the source
        // knows the activity.
        icon = source.loadIcon(component);
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    /** Draws the icon with its top-left at (x, y) and the title centred below it. */
    public void drawAt(EditInfo editInfo, IconShape shape, Canvas canvas, int x, int y, Paint titlePaint,
            Paint shadowPaint, int indicatorColor, boolean needMask) {
        int size = shape.size;
        canvas.save();
        canvas.translate(x, y);
        canvas.clipPath(shape.path);
        // titlePaint doubles as the bitmap paint; the bitmap is scaled to size×size and clipped to
        // the rounded outline.
        canvas.drawBitmap(icon, null, new Rect(0, 0, size, size), titlePaint);
        canvas.restore();
        if (title != null) {
            String text = title.toString();
            // breakText counts the characters that fit in 1.4 icon widths. For a 100-pixel icon, a
            // title wider than 140 pixels is cut at that count with no ellipsis.
            text = text.substring(0, titlePaint.breakText(text, true, size * 1.4f, null));
            // The text is centred only if titlePaint's alignment is CENTER. Its baseline sits 1.3
            // text sizes below the icon's bottom edge.
            canvas.drawText(text, x + size / 2f, y + size + titlePaint.getTextSize() * 1.3f, titlePaint);
        }
    }

    /** Where the item's changes are stored; set when it is stored or loaded. */
    protected LocalDataManager itemStore;
    /** The Home that last showed the item's dialog. */
    public Home home;
    protected boolean overlayHidden;

    public void setHome(Home home) {
        this.home = home;
    }

    /** The title; an item without one asks {@link #resolveTitle()}. */
    public CharSequence getTitle() {
        // The base resolveTitle returns null, so an untitled item has a null title unless a
        // subclass overrides it.
        return title != null ? title : resolveTitle();
    }

    protected String resolveTitle() {
        return null;
    }

    /** Redraws the page or the dock that shows the item. */
    public void requestRedraw() {
        // The Home is taken from LauncherState, not from this item's home field.
        Home live = LauncherState.getInstance().getHome();
        // Screen 0 is the dock and 1..getPageCount() are the pages, matching ItemInfo.screen. With
        // no live Home the loop never runs.
        for (int screen = 0; live != null && screen <= live.getPageCount(); screen++) {
            SpringBoardPage page = screen == 0 ? live.dockBar : live.getPage(screen);
            if (page.indexOf(this) >= 0) {
                // The back buffer is dropped before invalidating, so the next draw cannot reuse
                // the cached page image.
                page.releaseBackBuffer();
                page.invalidate();
            }
        }
    }

    /** Draws the bitmap, or the icon, in the icon's shape with its top-left at (x, y). */
    public void drawIcon(EditInfo editInfo, IconShape shape, Paint paint, Canvas canvas, int x, int y,
            Paint loadingPaint, int indicatorColor, Bitmap bitmap) {
        canvas.save();
        canvas.translate(x, y);
        canvas.clipPath(shape.path);
        // A bitmap that is passed in takes the place of the item's own icon; either one is scaled
        // to the shape's size.
        canvas.drawBitmap(bitmap != null ? bitmap : icon, null, new Rect(0, 0, shape.size, shape.size), paint);
        canvas.restore();
    }

    /** Draws the icon in its shape scaled into the bounds. */
    public void drawInRect(EditInfo editInfo, IconShape shape, Canvas canvas, RectF bounds, Paint titlePaint,
            Paint shadowPaint, int indicatorColor, boolean needMask, boolean needOffCut) {
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Scaling maps the size-unit shape onto the bounds: a 100-pixel shape in 50×50 bounds
        // scales by 0.5, and the clip path scales with it.
        canvas.scale(bounds.width() / shape.size, bounds.height() / shape.size);
        canvas.clipPath(shape.path);
        canvas.drawBitmap(icon, null, new Rect(0, 0, shape.size, shape.size), titlePaint);
        canvas.restore();
    }

    /** Dims the icon at (x, y), as while it is pressed. */
    protected void drawMask(EditInfo editInfo, Paint shadowPaint, Canvas canvas, int x, int y, Paint titlePaint) {
        // Uses the live Home's shape, not a passed one; with no live Home nothing is drawn.
        Home live = LauncherState.getInstance().getHome();
        if (live != null) {
            canvas.save();
            canvas.translate(x, y);
            // Filling the path rather than a rectangle keeps the rounded corners clear.
            canvas.drawPath(live.iconShape.path, MASK_PAINT);
            canvas.restore();
        }
    }

    private static final Paint MASK_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        // Black at alpha 0x66, about 40% opacity.
        MASK_PAINT.setColor(0x66000000);
    }
}

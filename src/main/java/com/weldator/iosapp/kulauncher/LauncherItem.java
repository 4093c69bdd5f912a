package com.weldator.iosapp.kulauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * An icon on a page or in the dock that starts an activity.
 */
public class LauncherItem extends ItemInfo {

    public Context context;
    public String packageName;
    protected Bitmap icon;
    protected String itemType;

    /**
     * Binds the item to an activity ("package/class"); the icon and title come from the source, a stored
     * title stays when the source no longer knows the activity.
     */
    public void init(Context context, String componentName, ItemSource source, String type, boolean fromPreset) {
        ComponentName component = ComponentName.unflattenFromString(componentName);
        this.context = context;
        this.packageName = component.getPackageName();
        this.itemType = type;
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        CharSequence label = source.loadTitle(component);
        if (label != null) {
            title = label;
        }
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
        canvas.drawBitmap(icon, null, new Rect(0, 0, size, size), titlePaint);
        canvas.restore();
        if (title != null) {
            String text = title.toString();
            text = text.substring(0, titlePaint.breakText(text, true, size * 1.4f, null));
            canvas.drawText(text, x + size / 2f, y + size + titlePaint.getTextSize() * 1.3f, titlePaint);
        }
    }
}

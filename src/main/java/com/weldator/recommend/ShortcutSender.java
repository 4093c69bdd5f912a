/*
 * Builds and broadcasts the launcher intent that adds a recommended-app shortcut. ShortcutInfo
 * carries the app's fields. sendShortcut returns without sending when the package is already
 * installed, scales wide icons down, and includes the forceAdd flag and the old package name with
 * the app details.
 */
package com.weldator.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public final class ShortcutSender
{
    public static final class ShortcutInfo
    {

        public String packageName;
        public String name;
        public Bitmap icon;
        public String downloadUrl;
        public int versionCode;
        public String description;
        public boolean forceAdd;

        public ShortcutInfo()
        {
            // Defaults: versionCode 1, an empty description and no forced add.
            versionCode = 1;
            description = "";
            forceAdd = false;
        }
    }

    public static void sendShortcut(Context context, ShortcutInfo shortcutInfo, String oldPackageName)
    {
        // Installed packages are skipped before any intent or bitmap work is done.
        if(Util.isPackageInstalled(context, shortcutInfo.packageName))
            return;

        Intent intent = new Intent("com.weldator.ioslauncher.ACTION_ADD_RECOMMEND_APP");
        intent.putExtra("gamerecommanded", "gamerecommanded");
        intent.putExtra("packagename", shortcutInfo.packageName);
        intent.putExtra("downloadUrl", shortcutInfo.downloadUrl);
        intent.putExtra("gamename", shortcutInfo.name);
        intent.putExtra("versioncode", shortcutInfo.versionCode);
        intent.putExtra("description", shortcutInfo.description);
        Bitmap bitmap = shortcutInfo.icon;
        // Only the width is checked, and the result is always 192x192, so a 256x128 icon becomes
        // square; the icon must not be null.
        if(shortcutInfo.icon.getWidth() > 192)
        {
            bitmap = Bitmap.createScaledBitmap(shortcutInfo.icon, 192, 192, true /*for bilinear filtering*/);
        }
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        intent.putExtra("KEY_ADD_RECOMMEND_APP_FORCE", shortcutInfo.forceAdd);
        intent.putExtra("old_packagename", oldPackageName);
        // Sent through the application context, so any caller context works.
        context.getApplicationContext().sendBroadcast(intent);
    }
}

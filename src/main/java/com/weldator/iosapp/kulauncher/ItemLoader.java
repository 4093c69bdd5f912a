/*
 * Lists launcher activities through the package manager and turns each one into an AppItem. Each
 * item is initialised with this loader as its ItemSource, so the icon and title are resolved
 * during the query. load runs that work on an AsyncTask and delivers each item to the callback on
 * the main thread, in query order. loadIcon always returns a bitmap at the configured icon size;
 * loadTitle returns null for a missing activity.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the app icons of the launcher activities that the package manager lists, with their icons and
 * titles; {@link #load} does it off the main thread and hands each icon to a callback on it.
 */
final class ItemLoader implements ItemSource {

    /**
     * Called on the main thread once per item after the whole list is built.
     */
    interface Callback {
        void onLoaded(ItemInfo item);
    }

    final Home home;
    final PackageManager packageManager;

    ItemLoader(Home home) {
        this.home = home;
        this.packageManager = home.getPackageManager();
    }

    /** The icons of every launcher activity, or of one package's when packageName is set. */
    List<ItemInfo> loadApps(String packageName) {
        // A null packageName clears the package restriction, so every launcher activity matches.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        List<ItemInfo> items = new ArrayList<ItemInfo>();
        for (ResolveInfo info : packageManager.queryIntentActivities(main, 0)) {
            LauncherItem item = new AppItem();
            // The component is flattened as "package/class", the form init expects. init calls
            // loadIcon and loadTitle on this loader, so this loop does all the package-manager and
            // bitmap work.
            item.init(home, info.activityInfo.packageName + "/" + info.activityInfo.name, this, "app", false);
            items.add(item);
        }
        return items;
    }

    void load(final String packageName, final Callback callback) {
        new AsyncTask<Object, Object, List<ItemInfo>>() {
            @Override
            protected List<ItemInfo> doInBackground(Object... args) {
                // Runs on a background thread, keeping the icon rendering in loadApps off the main
                // thread.
                return loadApps(packageName);
            }

            @Override
            protected void onPostExecute(List<ItemInfo> items) {
                for (ItemInfo item : items) {
                    callback.onLoaded(item);
                }
            }
        }.execute();
    }

    @Override
    public Bitmap loadIcon(ComponentName component) {
        Drawable drawable;
        try {
            drawable = packageManager.getActivityIcon(component);
        } catch (PackageManager.NameNotFoundException e) {
            // An activity that has vanished falls back to the system default icon, so a bitmap is
            // still produced.
            drawable = packageManager.getDefaultActivityIcon();
        }
        int size = home.layoutConfig.iconSize;
        // Each call allocates a new square bitmap; setBounds scales the drawable to fill it.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public CharSequence loadTitle(ComponentName component) {
        try {
            return packageManager.getActivityInfo(component, 0).loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            // Returning null lets LauncherItem.init keep a title the item already has.
            return null;
        }
    }
}

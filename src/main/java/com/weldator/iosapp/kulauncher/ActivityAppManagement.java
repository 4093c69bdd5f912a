/*
 * Lists launchable apps in a ListView and defers loading their icons. getView shows a placeholder
 * until loadVisibleIcons fills icons for the rows on screen. That runs once after the first layout
 * and then through AppManagementScrollListener, and each pass refreshes the adapter only when
 * something new was loaded. A tap opens the system's app-details screen for that row's package.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed apps, one row each; a row's icon loads once the list rests on it. Tapping a row opens
 * the app's details in the system settings.
 */
public class ActivityAppManagement extends Activity implements AdapterView.OnItemClickListener {

    PackageManager packageManager;
    List<ResolveInfo> apps;
    /**
     * Keyed by list position, so an entry stays correct only while apps keeps its order.
     */
    final Map<Integer, Drawable> icons = new HashMap<Integer, Drawable>();
    ListView listView;
    ArrayAdapter<ResolveInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageManager = getPackageManager();
        // Matches every activity with MAIN and LAUNCHER, so an app with two launcher entries gets
        // two rows; flags 0 applies no extra filter.
        apps = packageManager.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        adapter = new ArrayAdapter<ResolveInfo>(this, android.R.layout.activity_list_item, android.R.id.text1, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills text1 from the item's toString, and the label set next
                // replaces it.
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(apps.get(position).loadLabel(packageManager));
                Drawable icon = icons.get(position);
                ImageView iconView = (ImageView) view.findViewById(android.R.id.icon);
                if (icon != null) {
                    iconView.setImageDrawable(icon);
                } else {
                    // Rows whose icon is not loaded yet show this placeholder until the next
                    // notifyDataSetChanged.
                    iconView.setImageResource(R.drawable.wallpaper_item_default);
                }
                return view;
            }
        };
        listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AppManagementScrollListener(this));
        setContentView(listView);
        // Posted so that it runs after the first layout, once the list knows which rows are
        // visible.
        listView.post(new Runnable() {
            @Override
            public void run() {
                loadVisibleIcons();
            }
        });
    }

    /** Loads the icons of the rows in view that have none yet. */
    void loadVisibleIcons() {
        boolean loaded = false;
        for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {
            // i >= 0 guards against the -1 that ListView reports when there are no rows, and
            // containsKey skips rows already done, including those that fell back to the default
            // icon.
            if (i >= 0 && !icons.containsKey(i)) {
                ActivityInfo activity = apps.get(i).activityInfo;
                try {
                    icons.put(i, packageManager.getActivityIcon(new ComponentName(activity.packageName, activity.name)));
                } catch (PackageManager.NameNotFoundException e) {
                    // An activity that has vanished since the query gets the system default icon,
                    // which is stored so it is not tried again.
                    icons.put(i, packageManager.getDefaultActivityIcon());
                }
                loaded = true;
            }
        }
        if (loaded) {
            // A single refresh covers every icon loaded in this pass; when none was loaded there
            // is no rebind, so scrolls that reveal nothing new cost no redraw.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The package: URI tells Settings which app's details to show.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", apps.get(position).activityInfo.packageName, null)));
    }
}

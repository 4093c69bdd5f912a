/*
 * Filters the apps found by an InstalledAppList search down to those with a launch intent, wraps
 * them in one view stored in the activity's localResultViews, and, on onLoadFinished, posts
 * whatLocalResults so the handler calls showLocalResults on the UI thread.
 */
package com.weldator.one.app;

import android.util.Log;

import com.weldator.one.app.helper.InstalledAppList;
import com.weldator.one.app.helper.LocalAppScanner;

import java.util.Vector;

final class SearchLoadListener implements InstalledAppList.OnLoadListener {
    final SearchActivity activity;

    SearchLoadListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadFinished() {
        this.activity.handler.sendEmptyMessage(this.activity.whatLocalResults);
    }

    @Override
    public final void onAppsLoaded(Vector<LocalAppScanner.LocalAppEntry> apps) {
        // Clearing first makes each load replace the previous result view instead of appending to
        // it.
        this.activity.localResultViews.clear();
        Vector launchable = new Vector();
        if (apps.size() > 0) {
            int i = 0;
            while (i < apps.size()) {
                Log.e("Milo", "v = " + apps.get(i).label);
                LocalAppScanner.LocalAppEntry localAppEntry = apps.get(i);
                // Only entries with a non-null intent are kept.
                if (localAppEntry.intent != null) {
                    launchable.add(localAppEntry);
                }
                i++;
            }
            // When no entry survives the filter, no view is added and localResultViews stays
            // empty.
            if (launchable.size() > 0) {
                this.activity.localResultViews.add(SearchActivity.createLocalAppView(this.activity, launchable));
            }
        }
    }
}

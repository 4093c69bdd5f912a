package com.weldator.one.app;

import android.util.Log;

import com.weldator.one.app.helper.InstalledAppList;
import com.weldator.one.app.helper.LocalAppScanner;

import java.util.Vector;

/**
 * Receives results from the InstalledAppList task for the current query.
 */
final class SearchLoadListener implements InstalledAppList.OnLoadListener {
    final SearchActivity activity;

    SearchLoadListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadFinished() {
        // Posts to the handler so the local results are shown on the handler's thread.
        this.activity.handler.sendEmptyMessage(this.activity.whatLocalResults);
    }

    @Override
    public final void onAppsLoaded(Vector<LocalAppScanner.LocalAppEntry> vector) {
        // Cleared first so repeated deliveries do not pile up views.
        this.activity.localResultViews.clear();
        Vector vector2 = new Vector();
        if (vector.size() > 0) {
            int i = 0;
            while (i < vector.size()) {
                Log.e("Milo", "v = " + ((LocalAppScanner.LocalAppEntry) vector.get(i)).label);
                LocalAppScanner.LocalAppEntry localAppEntry = (LocalAppScanner.LocalAppEntry) vector.get(i);
                // Only entries that have a launch intent are kept.
                if (localAppEntry.intent != null) {
                    vector2.add(localAppEntry);
                }
                i++;
            }
            // All matches go into one view, and no view is added when nothing matched.
            if (vector2.size() > 0) {
                this.activity.localResultViews.add(SearchActivity.createLocalAppView(this.activity, vector2));
            }
        }
    }
}

/*
 * Dispatches SearchActivity's messages by what code on the thread that created it. A changed query
 * swaps the root layout for the results layout and starts a fresh InstalledAppList lookup whose
 * SearchLoadListener later posts whatLocalResults. A cleared query restores the root layout.
 * whatSearch shows search and web results. whatHotWords stores the hot news list and raises the
 * sliding panel.
 */
package com.weldator.one.app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.weldator.one.app.helper.InstalledAppList;
import com.weldator.one.app.view.SlidingUpPanelLayout;

import java.util.ArrayList;

final class SearchResultHandler extends Handler {
    final SearchActivity activity;

    SearchResultHandler(SearchActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        String text;
        if (msg.what == this.activity.whatQueryChanged) {
            this.activity.searchBarClear.setImageResource(R.drawable.ic_clear);
            this.activity.rootLayout.setVisibility(View.GONE);
            this.activity.searchResultLayout.setVisibility(View.VISIBLE);
            text = (String) msg.obj;
            Log.e("Milo", "text = " + text);
            // The old cache is released and the running lookup cancelled before the new one
            // starts, so only the latest query's listener fills localResultViews.
            if (this.activity.localAppCache != null) {
                this.activity.localAppCache.release();
                this.activity.localAppCache = null;
            }
            if (this.activity.localAppList != null) {
                this.activity.localAppList.cancel(false);
                this.activity.localAppList = null;
            }
            if (this.activity.localResultViews != null) {
                this.activity.localResultViews.clear();
            }
            // The listener is attached before execute, so it is in place whenever the lookup
            // finishes.
            this.activity.localAppList = new InstalledAppList(this.activity, text);
            this.activity.localAppList.listener = new SearchLoadListener(this.activity);
            this.activity.localAppList.execute(new Void[0]);
        } else if (msg.what == this.activity.whatQueryCleared) {
            this.activity.searchBarClear.setImageDrawable(null);
            this.activity.searchResultLayout.setVisibility(View.GONE);
            this.activity.rootLayout.setVisibility(View.VISIBLE);
        } else if (msg.what == this.activity.whatLocalResults) {
            this.activity.showLocalResults();
        } else if (msg.what == this.activity.whatSearch) {
            Log.d("jkp", "=========SEARCH_GO===========");
            text = (String) msg.obj;
            this.activity.showSearchResults(text);
            this.activity.showWebResults();
            SearchActivity.toggleSoftKeyboard(this.activity);
        } else if (msg.what == SearchActivity.whatHotWords) {
            this.activity.hotNews = (ArrayList) msg.obj;
            if (this.activity.hotNewsAdapter != null) {
                this.activity.hotNewsAdapter.notifyDataSetChanged();
            }
            // lastLoadTime is static, so the timestamp outlives this activity instance.
            SearchActivity.lastLoadTime = System.currentTimeMillis();
            this.activity.hotNewsList.setVisibility(View.VISIBLE);
            // The panel is raised to the 0.3 anchor only while collapsed, so a panel already
            // expanded or anchored is left where it is.
            if (this.activity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                Log.e("Milo", "getdataOK");
                this.activity.slidingLayout.setAnchorPoint(0.3f);
                this.activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            }
        }
    }
}

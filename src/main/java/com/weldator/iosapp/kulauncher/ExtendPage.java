/*
 * A list view of news items, backed by an ArrayAdapter over its own list. setNews replaces the
 * contents and notifies the adapter. A tap hands the item at that position to home.showNewsDetail.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Point;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weldator.one.app.model.TrendingNews;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's extra page: the list of news items; tapping one opens it.
 */
public class ExtendPage extends ListView implements AdapterView.OnItemClickListener {

    final Home home;
    final List<TrendingNews> news = new ArrayList<TrendingNews>();

    ExtendPage(Home home) {
        super(home);
        this.home = home;
        setAdapter(new ArrayAdapter<TrendingNews>(home, android.R.layout.simple_list_item_1, news));
        setOnItemClickListener(this);
    }

    void setNews(List<TrendingNews> items) {
        news.clear();
        // The adapter wraps this same list, so it has to be told after the list is refilled.
        news.addAll(items);
        ((ArrayAdapter<?>) getAdapter()).notifyDataSetChanged();
    }

    /** The top-left of row index while it shows. */
    public Point getIconLocation(int index) {
        // A list only has child views for visible rows, so the index is shifted by the first
        // visible position; a row that is off screen gives (0,0).
        View row = getChildAt(index - getFirstVisiblePosition());
        return row == null ? new Point() : new Point(row.getLeft(), row.getTop());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        home.showNewsDetail(news.get(position));
    }
}

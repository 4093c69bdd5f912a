/*
 * On each search the result list is cleared. If the text is not empty, rows are added in a fixed
 * order: matching apps from Home's model, contacts, message threads, music files and recommended
 * apps, then the web row and the Wikipedia row, always last. Apps and recommended names match as
 * case-insensitive substrings in the default locale; provider rows match with LIKE "%text%".
 * ResultAdapter draws each row as a ListItemView. Taps and long presses set flags on the Result
 * and pass on to the item-selected listener.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.weldator.one.app.helper.ListItemView;
import com.weldator.one.app.helper.LocalAppScanner;
import com.weldator.recommend.App;
import com.weldator.recommend.AppRecommendManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * The search panel's result list: for the text, the app icons, contacts, message threads, music files and
 * recommended apps whose names hold it, then a web search and a Wikipedia search. A tap chooses a row; a
 * tap on an app row's location mark locates the app, a long press shows the app's info.
 */
final class SearchList extends ListView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Called on every touch-down in the list; the constructor sets it to a SearchListCallback for
     * Home.
     */
    interface Listener {
        void onUserAction();
    }

    /** A row: type 0 web search, 1 Wikipedia, 2 contact, 3 app (AppItem), 4 message thread, 5 music file, 6 recommended app. */
    static class Result {
        final int type;
        final Object data;
        final String title;
        final String details;
        final Bitmap icon;
        /**
         * Set only on recommended rows, from the app's download URL.
         */
        String url;
        /**
         * Set by onItemClick when a tap on an app row lands on its location mark.
         */
        boolean locate;
        /**
         * Set after a long press has opened the app's details screen.
         */
        boolean showInfo;

        Result(int type, Object data, String title, String details, Bitmap icon) {
            this.type = type;
            this.data = data;
            this.title = title;
            this.details = details;
            this.icon = icon;
        }
    }

    final Home home;
    final List<Result> results = new ArrayList<Result>();
    Listener listener;
    /**
     * One SharedData instance is handed to every row view the adapter fills.
     */
    private final LocalAppScanner.SharedData sharedData = new LocalAppScanner.SharedData();
    private final Bitmap locationIcon;
    private final int iconSize;
    /**
     * X of the last touch-down, which onItemClick uses to tell a tap on the location mark from a
     * tap on the rest of the row.
     */
    private float downX;

    SearchList(Home home) {
        super(home);
        this.home = home;
        listener = new SearchListCallback(home);
        // 36dp in pixels, for example 108 at density 3; every row icon is scaled to this square.
        iconSize = Math.round(36 * getResources().getDisplayMetrics().density);
        locationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.launcher_search_locate);
        setOnScrollListener(new ListScrollListener(home));
        setOnItemSelectedListener(new SearchSelectionListener(home));
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        setAdapter(new ResultAdapter());
    }

    Result getResult(int position) {
        return results.get(position);
    }

    void search(String text) {
        // Results are cleared first, so empty text leaves an empty list.
        results.clear();
        if (text.length() > 0) {
            // The text is lower-cased once, and titles are lower-cased in the same locale, so "Ma"
            // matches both "Maps" and "Gmail".
            String wanted = text.toLowerCase(Locale.getDefault());
            for (AppItem app : home.model.getApps()) {
                if (app.title != null && app.title.toString().toLowerCase(Locale.getDefault()).contains(wanted)) {
                    results.add(new Result(3, app, app.title.toString(), null, scaled(app.icon)));
                }
            }
            addContacts(text);
            addThreads(text);
            addMusic(text);
            // A null list adds no recommended rows.
            Vector<App> recommended = AppRecommendManager.getRecommendList(true);
            if (recommended != null) {
                for (App app : recommended) {
                    if (app.getName().toLowerCase(Locale.getDefault()).contains(wanted)) {
                        Result result = new Result(6, app, app.getName(), getContext().getString(R.string.launcher_search_recommended),
                                scaled(app.getIcon(getContext())));
                        result.url = app.getDownloadUrl();
                        results.add(result);
                    }
                }
            }
            // The web and Wikipedia rows carry the text itself as data, so they can act on it
            // later.
            results.add(new Result(0, text, getContext().getString(R.string.launcher_search_web, text), null, icon(R.drawable.launcher_search_web)));
            results.add(new Result(1, text, getContext().getString(R.string.launcher_search_wiki, text), null, icon(R.drawable.launcher_search_wiki)));
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /** Rows of the content provider's answer whose selection holds the text at each '?'. */
    private Cursor query(Uri uri, String[] columns, String selection, String text) {
        // Counts the "?" placeholders. The -1 limit keeps trailing empty pieces, so "body LIKE ?
        // OR address LIKE ?" splits into 3 pieces and gives 2 arguments. Each argument wraps the
        // text in %, so a % or _ typed by the user also acts as a LIKE wildcard.
        String[] args = new String[selection.split("\\?", -1).length - 1];
        Arrays.fill(args, "%" + text + "%");
        return getContext().getContentResolver().query(uri, columns, selection, args, null);
    }

    private void addContacts(String text) {
        Cursor cursor = query(ContactsContract.Contacts.CONTENT_URI, new String[] {ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME}, ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", text);
        // A null cursor adds no rows and close skips it.
        for (; cursor != null && cursor.moveToNext(); ) {
            // The data is the contact's _ID as a Long, and the details show a fixed "contact"
            // label.
            results.add(new Result(2, cursor.getLong(0), cursor.getString(1),
                    getContext().getString(R.string.launcher_search_contact), icon(R.drawable.launcher_search_contact)));
        }
        close(cursor);
    }

    /** One row a thread: the first matching message of each. */
    private void addThreads(String text) {
        Cursor cursor = query(Uri.parse("content://sms"), new String[] {"thread_id", "address", "body"},
                "body LIKE ? OR address LIKE ?", text);
        Set<Long> threads = new HashSet<Long>();
        for (; cursor != null && cursor.moveToNext(); ) {
            // HashSet.add returns false for a thread already seen, so only the first matching
            // message of each thread becomes a row. Which message is first depends on the
            // provider's default order, since no sort order is passed.
            if (threads.add(cursor.getLong(0))) {
                results.add(new Result(4, cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        icon(R.drawable.launcher_search_message)));
            }
        }
        close(cursor);
    }

    private void addMusic(String text) {
        Cursor cursor = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media.TITLE + " LIKE ?", text);
        for (; cursor != null && cursor.moveToNext(); ) {
            // The data is the file's DATA path, the title is the track title and the details are
            // the artist.
            results.add(new Result(5, cursor.getString(2), cursor.getString(0), cursor.getString(1),
                    icon(R.drawable.launcher_search_music)));
        }
        close(cursor);
    }

    private static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private Bitmap icon(int id) {
        return scaled(BitmapFactory.decodeResource(getResources(), id));
    }

    private Bitmap scaled(Bitmap bitmap) {
        // A null bitmap, for example from a resource that does not decode, gives a null icon
        // instead of throwing.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            // The listener hears of the touch before the list handles it.
            listener.onUserAction();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItemView row = (ListItemView) view;
        // The row's index is the adapter position set in getView, so it picks the matching Result.
        Result result = getResult(row.getIndex());
        // The location mark is drawn 8dp from the row's right end.
        result.locate = row.getAction() == 3 && downX >= row.getWidth() - locationIcon.getWidth() - iconSize / 2;
        // A click is passed to the selection listener, which reads the locate flag just set.
        getOnItemSelectedListener().onItemSelected(this, view, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Result result = getResult(position);
        // Only app rows act on a long press; returning false leaves other rows' long press
        // unhandled.
        if (result.type != 3) {
            return false;
        }
        // Opens the system app-details screen for the app's package, in a new task.
        home.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ((AppItem) result.data).getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        result.showInfo = true;
        getOnItemSelectedListener().onItemSelected(this, view, position, id);
        return true;
    }

    private final class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids change with every search.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it is a ListItemView; otherwise a new one is made.
            ListItemView row = convertView instanceof ListItemView ? (ListItemView) convertView : new ListItemView(getContext());
            Result result = results.get(position);
            row.setSharedData(sharedData);
            // A null title is shown as empty text.
            row.setText(result.title == null ? "" : result.title);
            row.setDetails(result.details);
            row.setBitmap(result.icon);
            // Only app rows get the location mark, which matches the action-3 check in
            // onItemClick.
            row.setLocation(result.type == 3 ? locationIcon : null);
            row.setAction(result.type);
            row.setIndex(position);
            row.setShowBorderBottomRight(true);
            return row;
        }
    }
}

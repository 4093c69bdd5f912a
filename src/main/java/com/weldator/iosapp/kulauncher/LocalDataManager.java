/*
 * Persists launcher items in table "items" of launcher.db and mirrors them in the items map. load
 * builds item objects from the rows at start, nests folder children and fills the map. save and
 * delete change the map at once under the write lock, then queue the SQL on the "launcher-data"
 * handler thread, so database writes run one at a time, off the caller's thread, in the order they
 * were posted. lookup reads only the map, under the read lock.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;

import com.weldator.iosapp.kulauncher.customitem.RecommendItem;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The launcher's items: stored in SQLite and kept in memory ({@link #items}, guarded by {@link #lock});
 * writes run on the manager's own thread.
 */
public final class LocalDataManager extends SQLiteOpenHelper {

    /**
     * Keyed by row id. After load it holds only top-level items and folders, because children are
     * moved into their folders first; children enter the map when they are saved.
     */
    final Map<Long, ItemInfo> items = new HashMap<Long, ItemInfo>();
    final ReadWriteLock lock = new ReentrantReadWriteLock();
    final Handler writer;
    /**
     * The highest id seen so far; save numbers new items from here. load must therefore run before
     * the first save, or a new id could match a stored row.
     */
    private long lastId;

    LocalDataManager(Context context) {
        super(context, "launcher.db", null, 2);
        HandlerThread thread = new HandlerThread("launcher-data");
        thread.start();
        writer = new Handler(thread.getLooper());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY, screen INTEGER, position INTEGER,"
                + " title TEXT, intent TEXT, itemType TEXT)");
        // A fresh database gets the version-1 table and then the same step an upgrade from version
        // 1 runs, so both paths end with the container column.
        onUpgrade(db, 1, 2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            // Existing rows get container -1, meaning top level; putInFolders treats any value of
            // 0 or more as a folder id.
            db.execSQL("ALTER TABLE items ADD COLUMN container INTEGER DEFAULT -1");
        }
    }

    /**
     * All SQL writes go through this single looper. For example, a save followed by a delete of
     * the same id reaches the table in that order.
     */
    void post(Runnable task) {
        writer.post(task);
    }

    /** Reads the stored items in screen and slot order; none means a first start. */
    List<ItemInfo> load(Context context, ItemSource source) {
        List<ItemInfo> list = new ArrayList<ItemInfo>();
        // Rows are ordered by screen, then position. The column indexes below assume the table's
        // column order: 0 _id, 1 screen, 2 position, 3 title, 4 intent, 5 itemType, 6 container,
        // with container last because it was added by ALTER.
        Cursor cursor = getReadableDatabase().query("items", null, null, null, null, null, "screen, position");
        try {
            while (cursor.moveToNext()) {
                // Folder rows carry only id, place and title; they get no intent and no init.
                if ("folder".equals(cursor.getString(5))) {
                    FolderInfo folder = new FolderInfo();
                    folder.id = cursor.getLong(0);
                    folder.screen = cursor.getInt(1);
                    folder.position = cursor.getInt(2);
                    folder.title = cursor.getString(3);
                    list.add(folder);
                    continue;
                }
                // Any itemType other than "folder" or "recommend", including null, loads as an
                // AppItem.
                LauncherItem item = "recommend".equals(cursor.getString(5)) ? new RecommendItem() : new AppItem();
                item.id = cursor.getLong(0);
                item.screen = cursor.getInt(1);
                item.position = cursor.getInt(2);
                item.title = cursor.getString(3);
                try {
                    item.intent = Intent.parseUri(cursor.getString(4), 0);
                } catch (URISyntaxException e) {
                    // A row whose intent string cannot be parsed is left out of this load, but it
                    // stays in the table.
                    continue;
                }
                item.itemStore = this;
                item.init(context, item.intent.getComponent().flattenToString(),
                        item instanceof RecommendItem ? new RecommendIconSource((Home) context, null) : source, cursor.getString(5), false);
                item.container = cursor.getLong(6);
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        // Children move into their folders before the map is filled. As a result, only top-level
        // items and folders enter items here, and lastId ends at the largest id among them.
        putInFolders(list);
        lock.writeLock().lock();
        for (ItemInfo item : list) {
            items.put(item.id, item);
            lastId = Math.max(lastId, item.id);
        }
        lock.writeLock().unlock();
        return list;
    }

    /** Stores a new item, or an item's new place. */
    void save(ItemInfo item) {
        lock.writeLock().lock();
        // An id of 0 means never stored; with lastId at 41, the item becomes 42. The map is
        // updated now, and the row later on the writer thread.
        if (item.id == 0) {
            item.id = ++lastId;
        }
        items.put(item.id, item);
        lock.writeLock().unlock();
        if (item instanceof LauncherItem) {
            ((LauncherItem) item).itemStore = this;
        }
        // The values are copied into ContentValues now, so the queued write stores the item as it
        // is at this moment, even if it changes before the writer runs.
        final ContentValues values = new ContentValues();
        values.put("_id", item.id);
        values.put("screen", item.screen);
        values.put("position", item.position);
        values.put("title", item.title == null ? null : item.title.toString());
        values.put("intent", item.intent == null ? null : item.intent.toUri(0));
        // Items that are not LauncherItem get a null type; for folders this value is replaced by
        // "folder" just below.
        values.put("itemType", item instanceof LauncherItem ? ((LauncherItem) item).itemType : null);
        values.put("container", item.container);
        // Each child gets the folder's id as its container and is saved recursively, posting its
        // own replace. The children's writes are therefore queued ahead of the folder's own row.
        if (item instanceof FolderInfo) {
            values.put("itemType", "folder");
            for (ItemInfo child : ((FolderInfo) item).items) {
                child.container = item.id;
                save(child);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                // replace inserts a new row or overwrites the one with the same _id, so one call
                // serves both new items and moved ones.
                getWritableDatabase().replace("items", null, values);
            }
        });
    }

    /** Forgets an item and deletes its row. */
    void delete(long id) {
        lock.writeLock().lock();
        items.remove(id);
        lock.writeLock().unlock();
        // The map entry goes now; the row deletion waits behind any writes already queued.
        post(new DeleteItemTask(this, id));
    }

    // Folders: their rows, and their items' rows, which name the folder as container.

    /** Moves the items that name a folder as container from the list into it, in their stored order. */
    private static void putInFolders(List<ItemInfo> list) {
        // Folders are indexed by id first, so each child can be placed in a single pass whichever
        // row came first.
        Map<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
        for (ItemInfo item : list) {
            if (item instanceof FolderInfo) {
                folders.put(item.id, (FolderInfo) item);
            }
        }
        for (java.util.Iterator<ItemInfo> it = list.iterator(); it.hasNext();) {
            ItemInfo item = it.next();
            // Every row that has a container leaves the top-level list. One whose folder id has no
            // folder row is left out of the result, though its row stays in the table.
            if (item.container >= 0) {
                it.remove();
                if (folders.containsKey(item.container)) {
                    // Children arrive in the list's screen and position order, so they are added
                    // to the folder in that order.
                    folders.get(item.container).addItem(item);
                }
            }
        }
    }

    /** Stores a new folder with the values given and hands it back. */
    FolderInfo addFolder(ContentValues values) {
        FolderInfo folder = new FolderInfo();
        folder.title = values.getAsString("title");
        // getAsInteger returns an Integer that is unboxed here, so values must hold "screen" and
        // "position" or this throws NullPointerException.
        folder.screen = values.getAsInteger("screen");
        folder.position = values.getAsInteger("position");
        // save gives the folder an id if it is still 0 and queues its insert, so the folder handed
        // back already carries its id.
        save(folder);
        return folder;
    }

    void deleteFolder(FolderInfo folder) {
        delete(folder.id);
    }

    /** Stores an item's changed intent; the same write as {@link #saveIntent}. */
    void updateIntent(long id, Intent intent) {
        saveIntent(id, intent);
    }

    /** Stores an item's changed intent. */
    public void saveIntent(long id, Intent intent) {
        final ContentValues values = new ContentValues();
        // Only the intent column changes; the item in items is not touched here.
        values.put("intent", intent.toUri(0));
        final String[] args = {String.valueOf(id)};
        post(new Runnable() {
            @Override
            public void run() {
                // An id with no row updates nothing, and no error is raised.
                getWritableDatabase().update("items", values, "_id=?", args);
            }
        });
    }

    /** The stored title of an item, or null. */
    public String lookup(long id) {
        // The read lock lets lookups run alongside each other, while load, save and delete hold
        // the write lock and exclude them.
        lock.readLock().lock();
        try {
            ItemInfo item = items.get(id);
            return item == null || item.title == null ? null : item.title.toString();
        } finally {
            lock.readLock().unlock();
        }
    }
}

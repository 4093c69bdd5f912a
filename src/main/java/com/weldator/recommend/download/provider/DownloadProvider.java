/*
 * Serves two SQLite tables through a content provider. The first path segment of each URI picks
 * the table, and query, insert, update and delete pass the caller's projection, selection, values
 * and sort order straight to SQLiteDatabase. onCreate only builds the open helper; the database
 * file and its tables are created on the first read or write.
 */
package com.weldator.recommend.download.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** Serves the recommendations' package table and downloads table from one SQLite database. */
public class DownloadProvider extends ContentProvider
{

    public static final String AUTHORITY = "com.weldator.recommend.download";
    public static final String PACKAGES = "packages";
    public static final String DOWNLOADS = "downloads";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate()
    {
        // Schema version 1: onCreate below runs once, when the database file is first made, and
        // the empty onUpgrade leaves existing tables as they are.
        helper = new SQLiteOpenHelper(getContext(), "recommend_download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                // packagename and dl_package_name are UNIQUE, so a second insert with a name
                // already stored fails and insert() reports null.
                db.execSQL("CREATE TABLE packages (_id INTEGER PRIMARY KEY AUTOINCREMENT, packagename TEXT UNIQUE, packagedate INTEGER)");
                db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, dl_package_name TEXT UNIQUE, dl_url TEXT, dl_title TEXT, dl_status INTEGER, dl_total_bytes INTEGER, dl_current_bytes INTEGER, dl_file_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
        return true;
    }

    private static String table(Uri uri)
    {
        String table = uri.getPathSegments().get(0);
        if(!PACKAGES.equals(table) && !DOWNLOADS.equals(table))
            throw new IllegalArgumentException("Unknown uri " + uri);
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 when the row is rejected, for example on a duplicate
        // unique name, reported as null; otherwise the new row's URI, e.g. .../downloads/7 for row
        // id 7.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }
}

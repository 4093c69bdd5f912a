/*
 * Constants for reaching the downloads table: its content URI is built from the provider's
 * authority and table name.
 */
package com.weldator.recommend.download.provider.table;

import android.net.Uri;

import com.weldator.recommend.download.provider.DownloadProvider;

/** The downloads table: one row a package, the file name (under the download folder) last. */
public final class DownloadColumns
{

    public static Uri uri = Uri.parse("content://" + DownloadProvider.AUTHORITY + "/" + DownloadProvider.DOWNLOADS);
    /**
     * All eight columns in CREATE TABLE order, so cursor indexes 0 to 7 line up with this array.
     */
    public static String[] projection = {
        "_id", "dl_package_name", "dl_url", "dl_title", "dl_status", "dl_total_bytes", "dl_current_bytes", "dl_file_name"
    };
}

/*
 * Builds the content URI of the download provider's package table from the provider's authority
 * and path constants.
 */
package com.weldator.recommend;

import android.net.Uri;

import com.weldator.recommend.download.provider.DownloadProvider;

final class DownloadUris
{

    static final class PackageTable
    {

        static final Uri CONTENT_URI = Uri.parse("content://" + DownloadProvider.AUTHORITY + "/" + DownloadProvider.PACKAGES);
    }
}

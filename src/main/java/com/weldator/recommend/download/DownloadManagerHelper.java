/*
 * Lazily creates one shared instance that holds the application context; getInstance is
 * synchronized so concurrent first calls build only one, and later calls ignore their argument.
 */
package com.weldator.recommend.download;

import android.content.Context;

public final class DownloadManagerHelper
{

    private static DownloadManagerHelper instance;
    public Context context;

    private DownloadManagerHelper(Context context)
    {
        // Keeping the application context instead of the caller's keeps an activity from being
        // held for the life of the singleton.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManagerHelper getInstance(Context context)
    {
        if(instance == null)
            instance = new DownloadManagerHelper(context);
        return instance;
    }
}

/*
 * Gives the path of the app-specific external Downloads folder, which is removed together with the
 * app.
 */
package com.weldator.recommend.download.util;

import android.content.Context;
import android.os.Environment;

public final class DownloadPathUtil
{

    /** The folder downloads are stored in, with no trailing separator. */
    public static String getBasePath(Context context)
    {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    }
}

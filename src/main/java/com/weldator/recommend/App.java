/*
 * A recommended app and its icon, with the icon cached as a file named by package name under the
 * app's files folder. checkIconOk fetches and stores the icon when the file is missing, and
 * saveIcon stores a given picture. getIcon tries the memory copy, then the file, then a
 * placeholder, and the threaded getIcon runs the fetch and the read off the main thread and posts
 * the result. The icon field is transient, so serializers that honour transient, Gson among them,
 * leave it out, and it is rebuilt from the file.
 */
package com.weldator.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One recommended app as the recommend list gives it. The fields are kept in the cache file; the
 * icon is kept in its own file under the app's files folder.
 */
public class App
{

    /**
     * Every text field starts out empty rather than null, so a getter returns an empty string for
     * any field that was never set.
     */
    String campaignId = "";
    String packagename = "";
    String downloadUrl = "";
    String iconUrl = "";
    String payout = "";
    String name = "";
    String description = "";
    String allow_country = "";
    private transient Bitmap icon;

    public App()
    {
    }

    public App(String name, String iconUrl, String downloadUrl, String packagename)
    {
        this.name = name;
        this.iconUrl = iconUrl;
        this.downloadUrl = downloadUrl;
        this.packagename = packagename;
    }

    public String getPackagename()
    {
        return packagename;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public String getAllow_country()
    {
        return allow_country;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns the name, because the record has no separate title.
     */
    public String getTitle()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    private File iconFile(Context context)
    {
        // The file is keyed by package name alone, so entries for the same package share one icon.
        return new File(context.getFilesDir(), "recommend_icons/" + packagename);
    }

    /**
     * Fetches the icon into its file unless it is there already; true when the file holds an image.
     */
    public boolean checkIconOk(Context context)
    {
        File file = iconFile(context);
        // An existing file counts as done without its contents being checked.
        if(file.exists())
            return true;
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection)(new URL(iconUrl)).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Any status other than 200 ends the attempt without touching the file.
            if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte buffer[] = new byte[8192];
            // The whole body is buffered in memory first, so it can be decoded before anything is
            // written.
            for(int n; (n = is.read(buffer)) > 0;)
                bytes.write(buffer, 0, n);
            is.close();
            byte data[] = bytes.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // A reply that does not decode as an image leaves no file behind.
            if(bitmap == null)
                return false;
            // Creates the folder on first use; mkdirs does nothing when the folder already exists.
            file.getParentFile().mkdirs();
            FileOutputStream os = new FileOutputStream(file);
            os.write(data);
            os.close();
            // The decoded bitmap is kept, so getIcon need not read the file again.
            icon = bitmap;
            return true;
        }
        catch(Exception ex)
        {
            // Any failure, including a timeout after 20 seconds, is logged and returns false, so a
            // later call tries again.
            Log.e("jdoe", "icon of " + packagename + " not fetched: " + ex);
            return false;
        }
        finally
        {
            if(connection != null)
                connection.disconnect();
        }
    }

    /** Keeps the given picture as the icon, in its file too. */
    public void saveIcon(Context context, Bitmap bitmap)
    {
        File file = iconFile(context);
        file.getParentFile().mkdirs();
        try
        {
            FileOutputStream os = new FileOutputStream(file);
            // PNG ignores the quality value of 100 and stores the picture losslessly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
        }
        catch(Exception ex)
        {
            Log.e("jdoe", "icon of " + packagename + " not stored: " + ex);
        }
        // The memory copy is set even when writing the file failed, so this process still shows
        // the picture.
        icon = bitmap;
    }

    /**
     * Same as getIcon(Context), which never fetches; only checkIconOk goes to the network.
     */
    public Bitmap checkIcon(Context context)
    {
        return getIcon(context);
    }

    /** The stored icon, or a plain grey square while there is none. */
    public Bitmap getIcon(Context context)
    {
        // The file is read only while there is no memory copy. A file that fails to decode leaves
        // icon null and yields the placeholder.
        if(icon == null)
        {
            File file = iconFile(context);
            if(file.exists())
                icon = BitmapFactory.decodeFile(file.getPath());
        }
        if(icon != null)
            return icon;
        // A new 96 by 96 placeholder is made on each call and is not kept, so a later call can
        // still pick up a file fetched in the meantime.
        Bitmap placeholder = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        placeholder.eraseColor(0xff90a4ae);
        return placeholder;
    }

    /** Told of an icon once it is loaded. */
    public interface IconCallback
    {
        void onIconLoaded(Bitmap icon);
    }

    /**
     * Loads the icon off the main thread, fetching it when its file is missing, and hands it to the
     * callback through the handler.
     */
    public void getIcon(final Context context, final IconCallback callback, final Handler handler)
    {
        // Starts a new thread for each call, and getIcon(Context) also runs there, so the file
        // read stays off the main thread.
        new Thread("recommend-icon")
        {
            public void run()
            {
                checkIconOk(context);
                final Bitmap bitmap = getIcon(context);
                // The handler decides which thread runs the callback; a handler made on the main
                // looper delivers it on the main thread.
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        callback.onIconLoaded(bitmap);
                    }
                });
            }
        }.start();
    }
}

/*
 * Fetches lists of recommended apps from a remote JSON endpoint, filters them, caches them on disk
 * and hands them to the launcher as callbacks or shortcut broadcasts. The constructor fills in the
 * request URLs and cache paths and starts a daily RefreshTask, which runs downloadList and then
 * saveList for each list and stores the results in the static onlineList and offlineList.
 * CallbackTask and ShortcutTask are posted to the shared static handler. Each one first records
 * the packages named in the request intent through saveRequestedPackages, then reads a static
 * list. Those statics are shared by every instance, so the most recent refresh from any instance
 * is what callers see. Further static helpers broadcast download, delete and install events.
 */
package com.weldator.recommend;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import com.weldator.recommend.record.InstallTimeProvider;
import com.weldator.recommend.download.DownloadManagerHelper;
import com.weldator.recommend.download.provider.table.DownloadColumns;
import com.weldator.recommend.download.util.DownloadPathUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class AppRecommendManager
{

    /**
     * Used by parseList for telephony and package queries, and by RefreshTask for broadcasts and
     * icon checks.
     */
    Context context = null;
    /**
     * The constructor replaces %s with the device id; both templates are the same string, so the
     * online and offline lists are fetched with identical requests.
     */
    String onlineUrl = "https://recommend.example/business/getrecommand?xd=%s&la=cn";
    String offlineUrl = (new StringBuilder()).append("https://recommend.example/business/getrecommand?xd=%s&la=cn").toString();
    /**
     * Both static lists are written only by RefreshTask and stay null until the first refresh or
     * cache load completes.
     */
    static Vector<App> onlineList = null;
    static Vector<App> offlineList = null;
    /**
     * Caps how many apps parseList keeps for one list.
     */
    public static int maxCount = 50;
    /**
     * Set once, on the looper of the first thread that builds an instance; postCallback and the
     * shortcut methods need it to be non-null.
     */
    private static Handler handler = null;
    private static String bannerRequest = "banner_request";
    private static com.android.volley.RequestQueue requestQueue = null;

    private String onlineCachePath;
    private String offlineCachePath;
    /**
     * Package names present in either map are dropped from parsed lists.
     */
    private final ConcurrentHashMap<String, Object> queuedPackages;
    private final ConcurrentHashMap<String, Object> downloadingPackages;

    public AppRecommendManager(Context context)
    {
        onlineCachePath = null;
        offlineCachePath = null;
        queuedPackages = new ConcurrentHashMap();
        downloadingPackages = new ConcurrentHashMap();
        this.context = context;
        TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The same device id is substituted into both URL templates below.
        String deviceId = telephonymanager.getDeviceId();
        onlineUrl = String.format(onlineUrl, new Object[] {
            deviceId
        });
        offlineUrl = String.format(offlineUrl, new Object[] {
            deviceId
        });
        String basePath = RecommendPrefs.getCachePath(context);
        // An empty stored path means none was saved yet; the files dir is used and persisted so
        // later instances reuse the same cache location.
        if(basePath.length() == 0)
        {
            basePath = context.getApplicationContext().getFilesDir().getPath();
            RecommendPrefs.setCachePath(context, basePath);
        }
        String cacheDir = (new StringBuilder()).append(basePath).append("/cached").toString();
        File file = new File(cacheDir);
        // mkdir creates only the last level, so basePath itself must already exist.
        if(!file.exists())
            file.mkdir();
        onlineCachePath = buildCachePath(cacheDir, true);
        offlineCachePath = buildCachePath(cacheDir, false);
        (new Timer()).schedule(new RefreshTask(this), 1000L, DateUtils.DAY_IN_MILLIS);
        // Later instances keep the first handler and do not replace it.
        if(handler == null)
            handler = new Handler(Looper.myLooper());
    }

    /**
     * Returns the live shared vector rather than a copy, and null before any refresh has finished.
     */
    public static Vector<App> getRecommendList(boolean isOnline)
    {
         return isOnline ? onlineList : offlineList;
    }

    public static interface RecommendCallback
    {

        /**
         * Receives either a copy of a non-empty list or the shared list as is (possibly empty or
         * null).
         */
        public abstract void onResult(Vector<App> vector);
    }

    /**
     * Runs on the handler thread, so the lists are read after any pending posts ahead of it.
     */
    static final class CallbackTask
        implements Runnable
    {

        public final void run()
        {
            // The packages in the intent are recorded before the list is read; the returned count
            // is ignored here.
            AppRecommendManager.saveRequestedPackages(context, intent);
            if(isOnline)
            {
                resultList = AppRecommendManager.onlineList;
            } else
            {
                resultList = AppRecommendManager.offlineList;
            }
            // A non-empty list is passed as a copy and the callback is kept; an empty or null list
            // is passed as is and the callback is cleared afterwards, so a second run of this task
            // delivers nothing more.
            if(resultList != null && resultList.size() > 0)
            {
                Vector vector = new Vector(resultList);
                callback.onResult(vector);
            } else
            if(callback != null)
            {
                callback.onResult(resultList);
                callback = null;
            }
        }

        private RecommendCallback callback;
        private Intent intent;
        private final Context context;
        private boolean isOnline;
        private Vector<App> resultList;

        CallbackTask(Context context, RecommendCallback callback, Intent intent, boolean online)
        {
            isOnline = false;
            resultList = new Vector();
            this.callback = callback;
            // Keeps the application context instead of the caller's context.
            this.context = context.getApplicationContext();
            this.intent = intent;
            isOnline = online;
        }
    }

    /**
     * Posts one add-shortcut broadcast for each of the first sentCount apps in the chosen list.
     */
    static final class ShortcutTask
        implements Runnable
    {

        public final void run()
        {
            if(RecommendPrefs.isRecommendEnabled(context))
            {
                SharedPreferences sp = context.getSharedPreferences("needProcessRecommanded", Context.MODE_PRIVATE);
                // When the preference is unset, the limit defaults to 3.
                int maxExistingApps = sp.getInt("tag-MAX_EXISTING_APPS_TAG", 3);
                // Packages already recorded from the folder reduce the number of slots: for
                // example, a limit of 3 with 2 folder packages gives 1 shortcut, and a result of
                // zero or less sends none.
                sentCount = maxExistingApps - AppRecommendManager.saveRequestedPackages(context, intent);
                // No list yet means no refresh has finished, so nothing is sent.
                if(AppRecommendManager.getRecommendList(isOnline) == null)
                    return;
                Vector vector;
                // Iterating over a copy keeps the size fixed even if the Timer thread replaces or
                // changes the shared list mid-loop.
                if(isOnline)
                    vector = new Vector(AppRecommendManager.onlineList);
                else
                    vector = new Vector(AppRecommendManager.offlineList);
                // Checked again because the setting may have changed since the first check.
                if(RecommendPrefs.isRecommendEnabled(context))
                {
                    for(int i = 0; i < vector.size() && i < sentCount; i++)
                    {
                        App recommenditem = (App)vector.get(i);
                        String oldPackageName = "";
                        // The i-th shortcut is paired with the i-th old package name; when there
                        // is none, an empty string is sent.
                        if(packageNames != null && i < packageNames.length)
                        {
                            oldPackageName = packageNames[i];
                        }
                        ShortcutSender.sendShortcut(context, AppRecommendManager.toShortcutInfo(recommenditem, context, false), oldPackageName);
                    }
                }
            }
        }

        private int sentCount;
        private final Context context;
        private Intent intent;
        private boolean isOnline;
        private String packageNames[];

        ShortcutTask(Context context, Intent intent, String packageNames[], boolean online)
        {
            isOnline = false;
            this.context = context.getApplicationContext();
            this.intent = intent;
            this.packageNames = packageNames;
            isOnline = online;
        }
    }

    /**
     * Returns the parsed list only for an HTTP 200 response; any other status, or any exception,
     * yields null, which saveList treats as a signal to read the cache.
     */
    final Vector<App> downloadList(String urlstring)
    {
        Vector<App> vector=null;
        HttpURLConnection httpurlconnection=null;
        URL url=null;
        try
        {
            url = new URL(urlstring);
            httpurlconnection = (HttpURLConnection)url.openConnection();
            // Connect timeout of 200000 ms, that is 200 seconds.
            httpurlconnection.setConnectTimeout(200000);
            httpurlconnection.setRequestProperty("Charset", "UTF-8");
            httpurlconnection.addRequestProperty("Cache-Control", "max-stale=172800000");
            httpurlconnection.connect();
            int code=httpurlconnection.getResponseCode();
            Log.d("debug", (new StringBuilder()).append("url :").append(urlstring).append("  responseCode == ").append(code).toString());
            if(code == HttpURLConnection.HTTP_OK)
            {
                InputStream is=httpurlconnection.getInputStream();
                // The stream is closed only after parseList has consumed it.
                vector = parseList(is);
                is.close();
            }
        }
        catch(Exception ex)
        {
            Log.e("debug", (new StringBuilder()).append("url == ").append(url.toString()).append("  getOnlineData error == ").append(ex).toString());
        }
        finally
        {
            httpurlconnection.disconnect();
        }
        return vector;
    }

    /**
     * Streams a top-level object, reads only its "recommand-list" array of app objects and skips
     * every other key. Returns null when that key is missing, and whatever had been collected so
     * far when parsing stops on an exception.
     */
    private Vector<App> parseList(InputStream inputstream)
    {
        // Install times are read once per parse and then looked up for each package.
        InstallRecord installRecord = new InstallRecord(context);
        Vector<App> vector=null;
        try
        {
            JsonReader reader = new JsonReader(new InputStreamReader(inputstream));
            reader.beginObject();
            vector = null;
            while(reader.hasNext())
            {
                String name = reader.nextName();
                if("recommand-list".equals(name))
                {
                    // A repeated "recommand-list" key starts a new vector and discards the earlier
                    // entries.
                    vector = new Vector<App>();
                    reader.beginArray();
                    while(reader.hasNext())
                    {
                        reader.beginObject();
                        App app = new App();
                        // Unknown keys are skipped so that new server fields do not stop the
                        // parse.
                        while(reader.hasNext())
                        {
                            String key = reader.nextName();
                            if(key.equals("campaign_id"))
                                app.campaignId = reader.nextString();
                            else
                            if(key.equals("packageName"))
                                app.packagename = reader.nextString();
                            else
                            if(key.equals("downloadUrl"))
                                app.downloadUrl = reader.nextString();
                            else
                            if(key.equals("icon_url"))
                                app.iconUrl = reader.nextString();
                            else
                            if(key.equals("payout"))
                                app.payout = reader.nextString();
                            else
                            if(key.equals("Name"))
                                app.name = reader.nextString();
                            else
                            if(key.equals("description"))
                                app.description = reader.nextString();
                            else
                            if(key.equals("allow_country"))
                                app.allow_country = reader.nextString();
                            else
                                reader.skipValue();
                        }
                        // Entries with an empty package name, download URL or icon URL, or with a
                        // name containing "auncher", are dropped; endObject is called before
                        // continue so the reader stays on the next array element.
                        if(app.getPackagename().equals("") || app.getDownloadUrl().equals("") || app.name.contains("auncher") || app.getIconUrl().equals(""))
                        {
                            reader.endObject();
                            continue;
                        }
                        // This membership test relies on App.equals; isUniquePackage below also
                        // compares package names directly.
                        if(!vector.contains(app))
                        {
                            // The network country code is upper-cased and matched as a substring,
                            // so an allow_country of "US,GB" admits "US".
                            String countryCode= ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase();
                            // An empty country code or an empty allow_country lets the app through
                            // without any check.
                            boolean validCountry = countryCode.equals("") || TextUtils.isEmpty(app.getAllow_country()) || app.getAllow_country().contains(countryCode);
                            if(validCountry)
                            {
                                if(isUniquePackage(app, vector))
                                {
                                    String pkgName = app.getPackagename();
                                    PackageManager pm = context.getPackageManager();
                                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.setPackage(pkgName);
                                    // Any launcher activity in that package means it is already
                                    // installed, so it is not recommended.
                                    List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                                    if(activities == null)
                                    {
                                        activities = new ArrayList<ResolveInfo>();
                                    }
                                    boolean hasLauncher = false;
                                    if(activities != null && activities.size() > 0)
                                        hasLauncher = true;
                                    boolean recommend;
                                    if(hasLauncher)
                                        recommend = false;
                                    else
                                    if(queuedPackages.containsKey(app.getPackagename()))
                                        recommend = false;
                                    else
                                    if(downloadingPackages.containsKey(app.getPackagename()))
                                    {
                                        recommend = false;
                                    } else
                                    {
                                        // Apps installed less than 6 hours ago (21600000 ms) are
                                        // excluded; a package with no record uses -1, so the
                                        // difference is large and it passes.
                                        long now = System.currentTimeMillis();
                                        Long installTime = installRecord.timestamps.get(pkgName);
                                        long installedAt = installTime != null ? installTime.longValue() : -1L;
                                        if(now - installedAt < 21600000L)
                                            recommend = false;
                                        else
                                            recommend = true;
                                    }
                                    if(recommend)
                                    {
                                        vector.add(app);
                                    }
                                }
                            }
                        }
                        // Leaving here keeps the array open, so the END_ARRAY below throws and parsing ends in the catch
                        if(vector.size() >= maxCount)
                            break;
                        // Closes the app object only when the cap was not reached.
                        reader.endObject();
                    }
                    reader.endArray();
                } else
                {
                    // Top-level values other than the list are skipped whole.
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
        catch(Exception ex)
        {
            // Parse errors are only logged; the caller receives the partial vector, or null.
            Log.e("jdoe", "", ex);
        }
        return vector;
    }

   /**
    * Linear scan that returns false as soon as an element has the same package name, and true for
    * an empty vector.
    */
   private static boolean isUniquePackage(App app, Vector<App> vector)
    {
        Iterator<App> iterator=vector.iterator();
        App element;
        do
        {
            if(!iterator.hasNext())
                return true;
            element = iterator.next();
        }
        while(!element.getPackagename().equals(app.getPackagename()));
        return false;
    }

    /**
     * Has two roles. With apps null or empty it loads the cached list for that mode. With apps
     * present it overwrites the cache file with them and returns them unchanged.
     */
    final Vector<App> saveList(Vector<App> apps, boolean isOnline)
    {
        Vector<App> loaded = null;
        Object obj = null;
        Gson gson = new Gson();
        Log.d("jdoe", (new StringBuilder()).append("updateRecommendVector").append(apps).toString());
        if(apps == null || apps.size() == 0)
        {
            loaded = new Vector();
            String path = null;
            if(isOnline)
                path = onlineCachePath;
            else
                path = offlineCachePath;
            String json = readFileContent(path);
            // A missing or unreadable file gives null; content containing "\"campaigns\":{" is
            // treated as a different format and gives an empty vector.
            if(json == null || !json.contains("\"campaigns\":{"))
            {
                if(json == null)
                    loaded = null;
                else
                {
                    // ListTypeToken supplies List<App> so Gson builds App objects rather than
                    // maps.
                    Type listTypeToken = new ListTypeToken(this).getType();
                    if(json == null)
                        obj = null;
                    else
                    {
                        StringReader stringreader = new StringReader(json);
                        JsonReader jsonReader = new JsonReader(stringreader);
                        obj = gson.fromJson(jsonReader, listTypeToken);
                    }
                    List list = (List)obj;
                    if(list != null)
                    {
                        // The items are copied into the Vector to be returned, and the temporary
                        // list is then cleared.
                        Iterator<App> iterator = ((List<App>)list).iterator();
                        do
                        {
                            if(!iterator.hasNext())
                                break;
                            App app = iterator.next();
                            loaded.add(app);
                        } while(true);
                        list.clear();
                    }
                }
            }
            return loaded;
        } else
        {
            String json;
            String path;
            File file;
            if(apps == null)
                json = gson.serializeNulls() ? "null" : "";
            else
            {
                StringWriter stringWriter = new StringWriter();
                // Serialized with the runtime class, so the file holds a JSON array of the App
                // fields.
                gson.toJson(apps, apps.getClass(), stringWriter);
                json = stringWriter.toString();
            }
            if(isOnline)
                path = onlineCachePath;
            else
                path = offlineCachePath;
            file = new File(path);
            // The old file is deleted before the write, so a failed write leaves no cache at all.
            if(file.exists())
                file.delete();
            Log.d("jdoe", (new StringBuilder()).append("file :").append(file.getAbsolutePath()).toString());
            byte bytes[] = json.getBytes();
            FileOutputStream fileoutputstream = null;
            try
            {
                fileoutputstream = new FileOutputStream(path);
                fileoutputstream.write(bytes);
                fileoutputstream.flush();
            }
            catch(Exception exception)
            {
                // A failed write is only logged; the apps are still returned, so memory and disk
                // may disagree until the next refresh.
                Log.e("jdoe", (new StringBuilder()).append("can not save to: ").append(path).append(" reason: ").append(exception.getMessage()).toString(), exception);
            }
            finally
            {
                if(fileoutputstream != null)
                {
                    try
                    {
                        fileoutputstream.close();
                    }
                    catch(IOException ioexception) { }
                }
            }
            return apps;
        }
    }

    /**
     * For example, the online mode gives cacheDir/localCachedJson and the offline mode gives
     * cacheDir/localCachedJsonOffline.
     */
    private static String buildCachePath(String cacheDir, boolean isOnline)
    {
        String fileName = "localCachedJson";
        if(!isOnline)
            fileName = "localCachedJsonOffline";
        return (new StringBuilder()).append(cacheDir).append("/").append(fileName).toString();
    }

    /**
     * Joins the lines with no separators, which keeps JSON valid; any failure, including a missing
     * file, returns null.
     */
    private static String readFileContent(String path)
    {
        FileInputStream fileinputstream=null;
        BufferedReader bufferedreader=null;
        StringBuilder stringbuilder=null;
        String content=null;
        try
        {
            fileinputstream = new FileInputStream(path);
            bufferedreader = new BufferedReader(new InputStreamReader(fileinputstream));
            stringbuilder = new StringBuilder();
            do
            {
                String line = bufferedreader.readLine();
                if(line == null)
                    break;
                stringbuilder.append(line);
            } while(true);
            content = stringbuilder.toString();
            bufferedreader.close();
            try
            {
                fileinputstream.close();
            }
            catch(IOException ioexception2) { }
        }
        catch(Exception exception)
        {
            Log.e("jdoe", (new StringBuilder()).append("can not data from: ").append(path).append(" reason: ").append(exception.getMessage()).toString(), exception);
            if(bufferedreader != null)
            {
                try
                {
                    bufferedreader.close();
                }
                catch(IOException ioexception)
                {
                }
            }
            if(fileinputstream != null)
                try
                {
                    fileinputstream.close();
                }
                catch(IOException ioexception2) { }
        }
        return content;
    }

    /**
     * Sends both broadcasts only while recommendations are enabled; being synchronized, it is
     * serialized with the other static synchronized methods.
     */
    static synchronized void sendRecommendReturn(Context localcontext)
    {
        if(RecommendPrefs.isRecommendEnabled(localcontext))
        {
            localcontext.sendBroadcast(new Intent("com.weldator.ioslauncher.ACTION_START_RECOMMEND_APP_RETURN"));
            localcontext.sendBroadcast(new Intent("com.weldator.ioslauncher.ACTION_CHECK_EXISTING_APPS"));
        }
        return;
    }

    /**
     * Sends a shortcut with forceAdd set, records the package through Util, and then broadcasts
     * the download-in-progress status with the app's fields and icon.
     */
    public static void notifyDownloadStarted(Context context, App app)
    {
        ShortcutSender.sendShortcut(context, toShortcutInfo(app, context, true), "");
        Util.recordPackage(app.getPackagename());
        Intent intent = new Intent();
        intent.setAction("com.weldator.ioslauncher.ACTION_STATUS_GOING");
        intent.putExtra("packagename", app.getPackagename());
        intent.putExtra("gamename", app.getName());
        intent.putExtra("description", app.getDescription());
        intent.putExtra("downloadUrl", app.getDownloadUrl());
        intent.putExtra("iconurl", app.getIconUrl());
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, app.checkIcon(context));
        context.sendBroadcast(intent);
    }

    /**
     * Copies the app's fields into a new ShortcutInfo; the icon is loaded through app.getIcon.
     */
    public static ShortcutSender.ShortcutInfo toShortcutInfo(App app, Context context, boolean forceAdd)
    {
        ShortcutSender.ShortcutInfo info = new ShortcutSender.ShortcutInfo();
        info.icon = app.getIcon(context);
        info.downloadUrl = app.getDownloadUrl();
        info.packageName = app.getPackagename();
        info.name = app.getName();
        info.description = app.getDescription();
        info.forceAdd = forceAdd;
        return info;
    }

    /**
     * Needs an instance to have been created first, so that handler is set.
     */
    public static synchronized void postCallback(Context context, RecommendCallback callback, Intent intent, boolean isOnline)
    {
        handler.post(new CallbackTask(context, callback, intent, isOnline));        
    }

    /**
     * Splits the folder list on ';', resets Util's package set and adds each non-empty name; the
     * count it returns covers only these names, so "a;;b" yields 2. Each name without a stored
     * date greater than zero gets a new row stamped with the current time, and existing rows are
     * left unchanged. Names from other containers are added without a reset or count, and
     * commitPackages always runs.
     */
    static synchronized int saveRequestedPackages(Context context, Intent intent)
    {
        int i  = 0;
        String folderPackages = intent.getStringExtra("KEY_REQUEST_RECOMMEND_APP_APPS_IN_FOLDER");
        String otherPackages = intent.getStringExtra("KEY_REQUEST_RECOMMEND_APP_APPS_IN_OTHER_CONTAINER");
        if(folderPackages != null && !folderPackages.isEmpty())
        {
            String folderNames[] = folderPackages.split(";");
            Util.resetPackages();
            int count = folderNames.length;
            for(int index = 0; index < count; index++)
            {
                String localPackageName = folderNames[index];
                if(null != localPackageName && localPackageName.length() > 0)
                {
                    Util.addPackage(localPackageName);
                    i++;
                    Long packageDate = Long.valueOf(-1L);
                    ContentValues contentvalues = new ContentValues();
                    boolean isExist = false;
                    Cursor queryCorsor = null;
                    queryCorsor = context.getContentResolver().query(DownloadUris.PackageTable.CONTENT_URI, new String[] {
                        "packagename", "packagedate"
                    }, "packagename=?", new String[] {
                        localPackageName
                    }, null);
                    if(queryCorsor != null && queryCorsor.moveToFirst())
                        packageDate = Long.parseLong(queryCorsor.getString(queryCorsor.getColumnIndexOrThrow("packagedate")));
                    if(queryCorsor != null)
                        queryCorsor.close();
                    isExist = packageDate.longValue() > 0L;
                    contentvalues.put("packagename", localPackageName);
                    contentvalues.put("packagedate", Long.valueOf(System.currentTimeMillis()));
                    ContentResolver cr = context.getContentResolver();
                    if(!isExist)
                    {
                        // The id is the last segment of the Uri returned by insert.
                        String packageID = cr.insert(DownloadUris.PackageTable.CONTENT_URI, contentvalues).getLastPathSegment();
                        if(TextUtils.isEmpty(packageID))
                            Log.e("asmith", "insert failed");
                        else
                            Log.e("asmith", (new StringBuilder()).append("insert success id = ").append(packageID).toString());
                        Integer.parseInt(packageID);
                    }
                    Log.e("", "");
                }
            }

        }
        if(otherPackages != null && !otherPackages.isEmpty())
        {
            String otherNames[] = otherPackages.split(";");
            int count = otherNames.length;
            for(int index = 0; index < count; index++)
            {
                String packageName = otherNames[index];
                // These names are added as split, without the empty-name filter used for folder
                // names.
                Util.addPackage(packageName);
            }

        }
        Util.commitPackages();
        return i;

    }

    /**
     * Only broadcasts the install request and always returns true, whatever the outcome.
     */
    public static boolean silentInstall(Context context, String packageName, String path)
    {
        Intent intent = new Intent("com.weldator.ioslauncher.ACTION_SILIENT_INSTALL");
        intent.putExtra("KEY_ACTION_SILIENT_INSTALL_ABS_PATH", path);
        intent.putExtra("packagename", packageName);
        context.sendBroadcast(intent);
        return true;
    }

    public static void notifyDownloadDeleted(Context context, App app)
    {
        Intent intent = new Intent();
        intent.setAction("com.weldator.ioslauncher.ACTION_STATUS_DELETE");
        intent.putExtra("packagename", app.getPackagename());
        intent.putExtra("gamename", app.getName());
        context.sendBroadcast(intent);
    }

    /**
     * Takes the file name from column 7 of the first download row for the package and joins it to
     * the download base path; with no row, the name stays null and the result ends in "null".
     */
    public static String getDownloadPath(Context context, String packageName)
    {
        String fileName = null;
        DownloadManagerHelper manager = DownloadManagerHelper.getInstance(context);
        ContentResolver resolver = manager.context.getContentResolver();
        Cursor cursor = resolver.query(DownloadColumns.uri, DownloadColumns.projection,
                "dl_package_name=?", new String[] {
            packageName
        }, null);
        if(cursor != null)
        {
            if(cursor.moveToNext())
            {
                fileName = cursor.getString(7);
            }
            cursor.close();
        }
        return DownloadPathUtil.getBasePath(manager.context) + File.separator + fileName;
    }

    /**
     * Passes no old package names, so each shortcut is sent with an empty old name.
     */
    public static synchronized void sendToShortcuts(Context context, Intent intent, boolean isOnline)
    {
        if(RecommendPrefs.isRecommendEnabled(context))
            handler.post(new ShortcutTask(context, intent, null, isOnline));
    }

    /**
     * Posts only when there is at least one old package name to pair with the new shortcuts.
     */
    public static synchronized void sendToShortcutsWithIcons(Context context, Intent intent, boolean isOnline)
    {
        String oldPackageNames[] = Util.getOldPackageNames(context);
        if(RecommendPrefs.isRecommendEnabled(context) && oldPackageNames.length > 0)
            handler.post(new ShortcutTask(context, intent, Util.getOldPackageNames(context), isOnline));
    }

    /**
     * Snapshot of install times keyed by package name, taken from InstallTimeProvider when it is
     * created.
     */
    private final class InstallRecord
    {

        HashMap<String, Long> timestamps;

        public InstallRecord(Context context)
        {
            timestamps = InstallTimeProvider.getInstallTimes(context);
        }
    }

}

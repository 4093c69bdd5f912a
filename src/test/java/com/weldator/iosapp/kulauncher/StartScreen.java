/*
 * A Robolectric test used as a screen runner, plus static device helpers that HomeTest and
 * LauncherExtrasTest share. start() prepares the device first: it grants the manifest's
 * permissions, installs twelve apps, makes one of them the clock, and points the trends, recommend
 * and news URLs at local servers. Only then does it build the activity named in the system
 * properties. It runs the looper in rounds, puts the recommend URL into Home's recommendation
 * manager once that manager exists, and carries out the rotation and the steps. Finally it draws
 * the window into a PNG, stops the servers and prints the visible texts. installApp must run
 * before showsAlarms for the same package, because showsAlarms only adds a filter to that
 * package's .Main component.
 */
package com.weldator.iosapp.kulauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weldator.one.app.helper.ServerUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts one activity of the manifest as a phone would, with Robolectric as the host:
 * {@code mvn -q test -Dtest=StartScreen -Dactivity=<class> [-Dextras=key=value,...]}. It draws the
 * window to target/screens/<name>.png and prints the texts it shows. Whole numbers in extras are
 * passed as ints. {@code -Drotate=land} turns the device once the activity has started. The device has
 * a few apps installed, one of them its clock. {@code -Dtrends=<json file>} serves that file on this
 * machine as the hot-word trends server, {@code -Dnews=<json file>} as the news server at
 * {@code ServerUrls.baseUrl}. {@code -Drecommend=<json file>} serves that recommend list (its "BASE"
 * standing for the server, its icons drawn in plain colours) to the launcher's own download, and
 * {@code -Ddownload=<package>:<percent>} then reports that app's download at that point.
 * {@code -Dsteps=tap:<text>,swipe:right,...} then taps the view showing that text (in the screen or its
 * dialog), swipes across the screen or ({@code search:<text>}) pulls the launcher's search panel down and
 * types the text, one after the other; {@code -Dpng=<name>} names the picture. A step
 * {@code touch:x/y/ms;x/y/ms...} is a finger (dp on the window) going down at the first point, moving to
 * each next one after the milliseconds given, and lifting at the last. The launcher's code reads the
 * host's one clock, as on a phone: its System.currentTimeMillis() moves with the main looper's time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.weldator.iosapp.kulauncher")
public class StartScreen {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // This is the same application object that the activity built below will use.
        Application app = RuntimeEnvironment.getApplication();
        // Permissions of a target below 23 are granted at install.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Every permission the manifest requests is granted, so the activity starts with none
        // missing.
        shadowOf(app).grantPermissions(permissions);
        String[] apps = {"Phone", "Messages", "Mail", "Browser", "Camera", "Photos", "Music", "Maps", "Clock",
            "Notes", "Weather", "Calendar"};
        // Each app's icon colour comes from its index. The OR forces the top byte to 0xFF, so
        // every icon is opaque whatever the product carries into that byte.
        for (int i = 0; i < apps.length; i++) {
            installApp("com.example." + apps[i].toLowerCase(), apps[i], 0xFF000000 | (0x9E3779 * (i + 1)));
        }
        // com.example.clock was installed just above, so its .Main component exists to receive the
        // alarms filter.
        showsAlarms("com.example.clock");

        String trends = System.getProperty("trends");
        HttpServer server = null;
        if (trends != null) {
            byte[] body = Files.readAllBytes(Paths.get(trends));
            // Port 0 lets the system pick a free port; the URL below is built from the port
            // actually bound.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            // The trends URL keeps a %s for the code that fills in the query value.
            ServerUrls.trendsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/trends?htd=%s";
        }

        String recommend = System.getProperty("recommend");
        if (recommend != null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // The port is known straight after create, so "BASE" in the list can be replaced
            // before the server starts.
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            byte[] list = new String(Files.readAllBytes(Paths.get(recommend))).replace("BASE", base).getBytes();
            server.createContext("/list", exchange -> {
                exchange.sendResponseHeaders(200, list.length);
                exchange.getResponseBody().write(list);
                exchange.close();
            });
            server.createContext("/icon", exchange -> {
                Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                // Each icon path is drawn in one colour taken from its hash and made opaque. The
                // same path always gives the same colour.
                icon.eraseColor(0xFF000000 | exchange.getRequestURI().getPath().hashCode());
                // A length of 0 makes HttpServer send the body chunked, since the PNG's size is
                // not known until it is compressed.
                exchange.sendResponseHeaders(200, 0);
                icon.compress(Bitmap.CompressFormat.PNG, 100, exchange.getResponseBody());
                exchange.close();
            });
            server.start();
            com.weldator.recommend.Util.remoteEnabled = false;
            // From here on, recommend holds the local list URL, which the looper rounds below
            // write into the manager.
            recommend = base + "/list";
        }

        String news = System.getProperty("news");
        HttpServer newsServer = null;
        if (news != null) {
            byte[] body = Files.readAllBytes(Paths.get(news));
            // The news server takes the port of ServerUrls.baseUrl, so the news request reaches it
            // without changing that URL.
            newsServer = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(ServerUrls.baseUrl).getPort()), 0);
            newsServer.createContext("/news", exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            newsServer.start();
        }

        String name = System.getProperty("activity");
        Intent intent = new Intent().setClassName(app, name);
        // Pairs are split at the first '='; pairs without one are skipped, including the single
        // empty string when no extras are given. For example, "page=2,mode=x" puts the int 2 and
        // the String "x". A digit string outside int range makes parseInt throw.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup();
        Activity activity = controller.get();
        // Twenty rounds give 10 s of looper time and 2 s of real time for the threads. In the
        // first round where Home has a recommendation manager, its private onlineUrl and
        // offlineUrl are set to the local list. Setting recommend to null makes this happen only
        // once.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (recommend != null && activity instanceof Home && ((Home) activity).recommendManager != null) {
                for (String field : new String[] {"onlineUrl", "offlineUrl"}) {
                    java.lang.reflect.Field url = com.weldator.recommend.AppRecommendManager.class.getDeclaredField(field);
                    url.setAccessible(true);
                    url.set(((Home) activity).recommendManager, recommend);
                }
                recommend = null;
            }
        }
        String download = System.getProperty("download");
        if (download != null) {
            for (int i = 0; i < 40; i++) { // the list and the icons load on their own threads
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The property has the form "package:percent"; for example, "com.example.x:40" reports
            // a download of that package at 40.
            activity.sendBroadcast(new Intent("com.weldator.iosapp.recommend_download_progress")
                    .putExtra("packagename", download.split(":")[0])
                    .putExtra("percentage", Integer.parseInt(download.split(":")[1])));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        if (System.getProperty("rotate") != null) {
            // The user turns the device.
            RuntimeEnvironment.setQualifiers("+" + System.getProperty("rotate"));
            controller.configurationChange(app.getResources().getConfiguration());
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
        }

        View root = activity.getWindow().getDecorView();
        // An unset or empty "steps" still gives one empty step; it matches no branch but still
        // gets the idle rounds.
        for (String step : System.getProperty("steps", "").split(",")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A tap looks in the showing dialog first and falls back to the activity's window only
            // when nothing there shows the text.
            if (step.startsWith("tap:") && !(dialog != null && dialog.isShowing()
                    && tap(dialog.getWindow().getDecorView(), step.substring(4)))) {
                tap(root, step.substring(4));
            } else if (step.startsWith("touch:")) {
                touch(root, step.substring(6));
            } else if (step.startsWith("search:")) {
                ((Home) activity).searcherScrollView.snapTo(1);
                ((Home) activity).searchInput.setText(step.substring(7));
            } else if (step.equals("swipe:right")) {
                long t = SystemClock.uptimeMillis();
                for (int i = 0; i <= 5; i++) {
                    int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    // The finger moves from 0.2 to 0.7 of the width at mid-height in five 10 ms
                    // moves. On a 720 px wide window, that is x 144 to 504.
                    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, root.getWidth() * (2 + i) / 10f,
                            root.getHeight() / 2f, 0));
                }
            }
            // After every step, the looper runs 5 s of time across ten rounds, with real sleeps
            // between them for other threads.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
        }
        // Drawables in the middle of a state change are jumped to their final state, so the
        // picture shows no cross-fade.
        root.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the views' entry animations; the picture shows them ended.
        root.draw(new Canvas(bitmap));
        endAnimations(root);
        root.draw(new Canvas(bitmap));
        // A showing dialog's window is drawn over the same bitmap from its top-left corner.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        // The file is named after the "png" property, or after the activity's simple class name
        // when that property is not set.
        File out = new File("target/screens/" + System.getProperty("png", activity.getClass().getSimpleName()) + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen: " + out.getPath());
        if (server != null) {
            server.stop(0);
        }
        if (newsServer != null) {
            newsServer.stop(0);
        }
        printTexts(root);
    }

    /**
     * Clears the animation on the view and on every descendant, depth first, so the second draw
     * shows each view at rest.
     */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Timer threads that have already been waited for are kept here, so each one is waited on only
     * once across calls.
     */
    private static final java.util.Set<Thread> refreshedTimers = new java.util.HashSet<Thread>();

    /**
     * Waits until the recommendation managers that a test started have had their first refresh, which each
     * runs on its own timer a second after it starts and which would otherwise change the shared recommend
     * lists in a later test.
     */
    static void awaitRecommendRefreshes() throws InterruptedException {
        // A single 1200 ms sleep per call covers the one-second delay of every new timer found in
        // that call.
        boolean slept = false;
        for (Thread timer : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a number. add returns false for a
            // thread seen before, which skips it.
            if (timer.getName().startsWith("Timer-") && refreshedTimers.add(timer)) {
                if (!slept) {
                    Thread.sleep(1200);
                    slept = true;
                }
                // While the timer's thread is RUNNABLE, its refresh is treated as still running.
                // The wait stops after 500 × 20 ms, which is 10 s.
                for (int i = 0; i < 500 && timer.getState() == Thread.State.RUNNABLE; i++) {
                    Thread.sleep(20);
                }
            }
        }
    }

    /** Installs apps com.example.app00..app(n-1), titled "App 00".., each with one launcher activity. */
    static void installApps(int count) {
        // %02d pads the index, so i = 7 gives com.example.app07 titled "App 07".
        for (int i = 0; i < count; i++) {
            installApp(String.format("com.example.app%02d", i), String.format("App %02d", i), 0xFF336699);
        }
    }

    /** Installs an app with one launcher activity, as the device's package manager would list it. */
    static void installApp(String packageName, String label, int iconColor) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The PackageInfo carries only the package name; the launcher activity, label, filter and
        // icon are added to the component after it.
        shadowOf(pm).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // The label is set as nonLocalizedLabel, so it is read without a resource lookup.
        shadowOf(pm).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
        // The icon is a plain ColorDrawable of the given colour.
        shadowOf(pm).addActivityIcon(component, new ColorDrawable(iconColor));
    }

    /** Makes the app the device's clock: it shows the alarms. */
    static void showsAlarms(String packageName) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName(packageName, packageName + ".Main"), new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS));
    }

    /** Taps the view that shows the text: a list's row, or the clickable view holding it. */
    private static boolean tap(View view, String text) {
        // INVISIBLE and GONE views and their whole subtrees are never searched.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Starting at the TextView itself and walking up, a view whose parent is an
            // AdapterView gets an item click at its position. Otherwise, the first clickable view
            // on the way up gets performClick. If neither is found, the search goes on below.
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    list.performItemClick(v, list.getPositionForView(v), 0);
                    return true;
                }
                if (v.isClickable()) {
                    v.performClick();
                    return true;
                }
            }
        }
        // Children are searched depth first in drawing order, and the first view that handles the
        // tap ends the search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only visible, non-empty texts are printed. A CompoundButton is prefixed with [x] when
        // checked and [ ] when not.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String mark = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println("text: " + mark + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** A finger going down at the gesture's first point, moving to each next one, and lifting at its last. */
    private static void touch(View root, String gesture) {
        // Points are given in dp and turned into pixels with the screen density, which is 2 for
        // this xhdpi qualifier.
        float dp = root.getResources().getDisplayMetrics().density;
        String[] points = gesture.split(";");
        // The loop runs one extra time, which reuses the last point for ACTION_UP and then idles
        // 500 ms. For example, "10/20/100;50/20/0" goes down at (20, 40) px, idles 100 ms, moves
        // to (100, 40), idles 0 ms, and lifts at (100, 40).
        for (int i = 0; i <= points.length; i++) {
            String[] p = points[Math.min(i, points.length - 1)].split("/");
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < points.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            long t = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, Float.parseFloat(p[0]) * dp, Float.parseFloat(p[1]) * dp, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < points.length ? Long.parseLong(p[2]) : 500));
        }
    }
}

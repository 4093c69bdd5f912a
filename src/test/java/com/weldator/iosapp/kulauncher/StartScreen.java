package com.weldator.iosapp.kulauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weldator.one.app.helper.ServerUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts one activity of the manifest as a phone would, with Robolectric as the host:
 * {@code mvn -q test -Dtest=StartScreen -Dactivity=<class> [-Dextras=key=value,...]}. It draws the
 * window to target/screens/<name>.png and prints the texts it shows. Whole numbers in extras are
 * passed as ints. The device has a few apps installed. {@code -Dtrends=<json file>} serves that file on
 * this machine as the hot-word trends server. {@code -Drecommend=<json file>} serves that recommend list (its
 * "BASE" standing for the server, its icons drawn in plain colours) to the launcher's own download, and
 * {@code -Ddownload=<package>:<percent>} then reports that app's download at that point.
 * {@code -Dsearch=<text>} pulls the launcher's search panel down and types the text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions of a target below 23 are granted at install.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        String[] apps = {"Phone", "Messages", "Mail", "Browser", "Camera", "Photos", "Music", "Maps", "Clock",
            "Notes", "Weather", "Calendar"};
        for (int i = 0; i < apps.length; i++) {
            installApp("com.example." + apps[i].toLowerCase(), apps[i], 0xFF000000 | (0x9E3779 * (i + 1)));
        }

        String trends = System.getProperty("trends");
        HttpServer server = null;
        if (trends != null) {
            byte[] body = Files.readAllBytes(Paths.get(trends));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            ServerUrls.trendsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/trends?htd=%s";
        }

        String recommend = System.getProperty("recommend");
        if (recommend != null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            byte[] list = new String(Files.readAllBytes(Paths.get(recommend))).replace("BASE", base).getBytes();
            server.createContext("/list", exchange -> {
                exchange.sendResponseHeaders(200, list.length);
                exchange.getResponseBody().write(list);
                exchange.close();
            });
            server.createContext("/icon", exchange -> {
                Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                icon.eraseColor(0xFF000000 | exchange.getRequestURI().getPath().hashCode());
                exchange.sendResponseHeaders(200, 0);
                icon.compress(Bitmap.CompressFormat.PNG, 100, exchange.getResponseBody());
                exchange.close();
            });
            server.start();
            com.weldator.recommend.Util.remoteEnabled = false;
            recommend = base + "/list";
        }

        String name = System.getProperty("activity");
        Intent intent = new Intent().setClassName(app, name);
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
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
        String search = System.getProperty("search");
        if (search != null) {
            shadowOf(Looper.getMainLooper()).idle();
            ((Home) activity).searcherScrollView.snapTo(1);
            ((Home) activity).searchInput.setText(search);
        }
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
            activity.sendBroadcast(new Intent("com.weldator.iosapp.recommend_download_progress")
                    .putExtra("packagename", download.split(":")[0])
                    .putExtra("percentage", Integer.parseInt(download.split(":")[1])));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the views' entry animations; the picture shows them ended.
        root.draw(new Canvas(bitmap));
        endAnimations(root);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen: " + out.getPath());
        if (server != null) {
            server.stop(0);
        }
        printTexts(root);
    }

    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Installs an app with one launcher activity, as the device's package manager would list it. */
    static void installApp(String packageName, String label, int iconColor) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(pm).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
        shadowOf(pm).addActivityIcon(component, new ColorDrawable(iconColor));
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

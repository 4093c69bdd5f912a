/*
 * Minimal HTTP GET helper. execute starts a fresh thread for each call and get downloads the whole
 * body. The result goes to the DataLoadTask on that same thread, so the task must post back to the
 * main thread itself before touching the UI. Every failure collapses into a null body.
 */
package com.melronia.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.melronia.core.DataLoadTask;

public class TaskUtil {

    /** GETs url on a new thread and hands the body, or null on failure, to task (which may be null). */
    public static void execute(final String url, final DataLoadTask task) {
        // A null URL starts no thread and the task is never called, so a caller waiting on that
        // task gets no answer.
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = get(url);
                if (task != null) {
                    task.onResult(body);
                }
            }
        }).start();
    }

    private static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 seconds are allowed for connecting and 15 for each read wait; neither limit
            // covers the whole download.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200, including 204 or a redirect that was not followed, yields
            // null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop reads in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // disconnect runs on every path, including the early return and the exception path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

/*
 * Sticky service whose only command posts a persistent notification that opens the search
 * activity. onDestroy removes that notification, so it lasts as long as the service. Any other
 * start, including the null intent of a sticky restart, only keeps the service running.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The launcher's service. Told "control" = "startNotification", it shows the ongoing search notification,
 * which opens the search screen.
 */
public class BackgroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "startNotification".equals(intent.getStringExtra("control"))) {
            // The target is named by a class-name string inside this app's package, and NEW_TASK
            // is set because the PendingIntent starts it from outside any activity.
            Intent search = new Intent().setClassName(this, "com.weldator.one.app.SearchActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setOngoing keeps the user from swiping the notification away.
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(android.R.drawable.ic_menu_search)
                    .setContentTitle(getString(R.string.search_notify_title))
                    .setContentText(getString(R.string.search_notify_sub_title))
                    .setOngoing(true)
                    .setContentIntent(PendingIntent.getActivity(this, 0, search, 0))
                    .build();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which the check above tolerates.
        return START_STICKY;
    }

    /** The notification goes with the service. */
    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
        super.onDestroy();
    }
}

/*
 * Runs startup work for the home. In the background it calls checkPackage and then clearPackage
 * from PackageHelper for a fixed package name. On the UI thread it starts the notification service
 * if that preference is enabled, then creates and executes the next load task.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.os.AsyncTask;

import com.weldator.iosapp.kulauncher.Home.HomeStarter;
import com.weldator.iosapp.kulauncher.utilities.PackageHelper;

final class StartupAsyncTask extends AsyncTask<Object, Object, Object> {

    final HomeStarter starter;

    StartupAsyncTask(HomeStarter starter) {
        this.starter = starter;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        PackageHelper.checkPackage(this.starter.home, "com.one.appx.launcher");
        PackageHelper.clearPackage(this.starter.home, "com.one.appx.launcher");
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
            // The control extra tells the service which action to take.
            if (LauncherPrefs.isNotificationEnabled(this.starter.home)) {
                Intent intent = new Intent(this.starter.home, BackgroundService.class);
                // setPackage restricts the intent to this app's own package.
                intent.setPackage(this.starter.home.getPackageName());
                intent.putExtra("control", "startNotification");
                this.starter.home.startService(intent);
            }
        // The task is stored on home before execute, so it stays reachable through startupTask.
        this.starter.home.startupTask = this.starter.home.new StartupLoadTask();
        this.starter.home.startupTask.execute();
    }
}

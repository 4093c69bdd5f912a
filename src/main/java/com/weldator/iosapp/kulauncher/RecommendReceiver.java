/*
 * Receives recommendation broadcasts for Home. A list-update action posts a RecommendIconLoader
 * onto the Home handler instead of loading inside onReceive. An add action copies the download
 * URL, package name, name and shortcut-icon extras into addRecommendApp, passing null for the two
 * following arguments and true for the last. Other actions are ignored.
 */
package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

final class RecommendReceiver extends BroadcastReceiver {
    final Home home;
    RecommendReceiver(Home home){
        this.home = home;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String downloadUrl;
        String packagename;
        Bitmap icon;
        String gamename;
        if (action.equals("com.weldator.iosapp.recommend_list_update")) {
            home.handler.post(new RecommendIconLoader(this));
        } else if (action.equals("com.weldator.ioslauncher.ACTION_ADD_RECOMMEND_APP")) {
            downloadUrl = intent.getStringExtra("downloadUrl");
            packagename = intent.getStringExtra("packagename");
            gamename = intent.getStringExtra("gamename");
            icon = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
            home.addRecommendApp(downloadUrl, packagename, gamename, icon, null, null, true);
        }
    }

}

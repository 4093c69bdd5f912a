/*
 * Builds recommendation icons for Home. It fetches the recommend list, drops entries that already
 * have a recommendAlone shortcut or are installed, then requests icons for as many as fit under a
 * cap of five. Nothing is done while Home.state is 1 or 2. Each icon arrives asynchronously
 * through a RecommendIconCallback on the Home handler, which also learns whether the list came
 * from the remote source.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.util.Log;

import com.weldator.recommend.App;
import com.weldator.recommend.AppRecommendManager;
import com.weldator.recommend.Util;

import java.util.Iterator;
import java.util.Vector;

final class RecommendIconLoader implements Runnable {
    final RecommendReceiver receiver;

    RecommendIconLoader(RecommendReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Home target = receiver.home;
        if (target.state != 2 && target.state != 1) {
            // Starts with the source chosen by Util.remoteEnabled. An empty local list triggers
            // one retry from the remote source, and getRemote is updated so the callbacks know
            // which source was used. A null list at either point ends the run.
            boolean getRemote = Util.remoteEnabled;
            Vector<App> list = AppRecommendManager.getRecommendList(getRemote);
            if ((list != null) && (list.size() == 0) && (!getRemote)) {
                list = AppRecommendManager.getRecommendList(true);
                getRemote = true;
            }

            if (list == null) {
                Log.d("ke_mo", "recommend list is null");
                return;
            } else {
                int existCount = 0;
                Iterator<Long> ite = target.model.getItemIds().iterator();

                while (true) {
                    while (ite.hasNext()) {
                        long id = ite.next();
                        ShortcutItem shortcut = target.model.findItem(id, target.layoutConfig);
                        if (shortcut != null) {
                            Intent intent = shortcut.intent;
                            if ("recommendAlone".equals(intent.getStringExtra("type"))) {
                                String recommendName = intent.getStringExtra("recommendPackageName");
                                Log.d("ke_mo", " recommend app package name " + recommendName);
                                int recommendState = intent.getIntExtra("recommendstate", 0);
                                // Entries whose recommendstate is 4 are still removed from the
                                // list below, but they do not count toward the cap.
                                boolean notDeleted = recommendState != 4;

                                // drop apps that are already placed or installed
                                for (int index = 0; index < list.size(); index++) {
                                    App app = list.get(index);
                                    String packageName = app.getPackagename();
                                    if (recommendName.equals(packageName)) {
                                        if (notDeleted) {
                                            ++existCount;
                                        }

                                        // Stepping index back after the removal keeps the element
                                        // that slid into this slot from being skipped.
                                        list.remove(index);
                                        index--;
                                    } else if (com.weldator.iosapp.kulauncher.utilities.Util.isInstalled(target, packageName)) {
                                        list.remove(index);
                                        index--;
                                    }
                                }
                            }
                        }
                    }

                    // For example, two placed, non-deleted recommend shortcuts give maxSize 3, so
                    // icons load for at most the first three remaining entries. With five or more,
                    // maxSize is zero or negative and nothing loads.
                    int maxSize = 5 - existCount;
                    Log.d("ke_mo", "recommend max app count : " + maxSize + "  real size :" + list.size());
                    for (int i = 0; (i < maxSize) && (i < list.size()); i++) {
                        App item = list.get(i);
                        Log.d("ke_mo", "generateRecommendIcon: " + item.getName());
                        item.getIcon(target, target.new RecommendIconCallback(item, getRemote), target.handler);
                    }
                    break;
                }
            }
        } else {
            Log.d("ke_mo", " home not ready");
        }
    }
}

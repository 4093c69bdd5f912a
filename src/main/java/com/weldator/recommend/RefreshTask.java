/*
 * Timer job that refreshes both recommendation lists, online first and then offline. Each list is
 * downloaded and passed through saveList, which caches a fresh result or falls back to the cached
 * file, and is stored in the shared static field. checkIconOk is then called on every entry.
 * Finally an update action is broadcast. It runs on the Timer thread, not on the handler.
 */
package com.weldator.recommend;

import android.content.Intent;

import java.util.TimerTask;

final class RefreshTask extends TimerTask
{

	public final void run()
	{
		// A failed download returns null, and saveList then loads the cached file instead.
		AppRecommendManager.onlineList = owner.saveList(
				owner.downloadList(owner.onlineUrl), true);
		if (AppRecommendManager.onlineList != null) {
			int i = 0;
			do {
				if (i >= AppRecommendManager.onlineList.size())
					break;
				AppRecommendManager.onlineList.elementAt(i)
						.checkIconOk(owner.context);
				i++;
			} while (true);
		}
        AppRecommendManager.offlineList = owner.saveList(owner.downloadList(owner.offlineUrl), false);
        if(AppRecommendManager.offlineList != null)
        {
            for(int i = 0; i < AppRecommendManager.offlineList.size(); i++)
            {
                AppRecommendManager.offlineList.elementAt(i).checkIconOk(owner.context);
            }
        }
        // Sent after both lists are updated, even when both are null.
        Intent launchIntent = new Intent("com.weldator.iosapp.recommend_list_update");
        owner.context.sendBroadcast(launchIntent);

	}

	RefreshTask(AppRecommendManager appRecommendManager)
	{
		super();
		this.owner = appRecommendManager;
	}

	final AppRecommendManager owner;
}

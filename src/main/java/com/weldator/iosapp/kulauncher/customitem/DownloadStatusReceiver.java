/*
 * Turns download broadcasts into status changes for one RecommendItem. Each broadcast is matched
 * to the item by package name, mapped to a Status and a percentage, and passed to updateStatus. A
 * network check reply instead continues to onPrimaryAction or shows a toast, without touching
 * status. All work runs holding the item's monitor, so it is serialised with other code
 * synchronised on the item.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.weldator.iosapp.kulauncher.DownloadingListener;
import com.weldator.iosapp.kulauncher.R;

final class DownloadStatusReceiver extends BroadcastReceiver {
	final RecommendItem item;
	
	DownloadStatusReceiver(RecommendItem item) {
		this.item = item;
	}

	public final void onReceive(Context context, Intent intent) {
		synchronized (item) {
			String intentPackageName = intent.getStringExtra("packagename");

			// only handle broadcasts for this item's package
			if(intentPackageName.equals(item.packageName)) {

				DownloadingListener.Status newStatus = DownloadingListener.Status.Normal;
				int percentage = 0;
				if (intent.getAction().equals("com.weldator.iosapp.recommend_download_progress")) {
					newStatus = DownloadingListener.Status.Downloading;
					percentage = intent.getIntExtra("percentage", 0);

					// A 100 percent broadcast completes the download once: finishDownload runs
					// only if the item is not already Downloaded, and it also unregisters this
					// receiver.
					if (percentage == 100) {
						// finished downloading
						if (item.status != DownloadingListener.Status.Downloaded) {
							item.finishDownload();
						}
						percentage = 100;
						newStatus = DownloadingListener.Status.Downloaded;
					}
				} else if(intent.getAction().equals("com.weldator.ioslauncher.STATUS_QUERY_RETURN")) {
					// A missing downloadingstatus extra defaults to 1, which maps to Pausing; 0
					// maps to Downloading and any other value to Normal.
					int status = intent.getIntExtra("downloadingstatus", 1);
					switch(status) {
					case 0:
						newStatus = DownloadingListener.Status.Downloading;
						break;
					case 1:
						newStatus = DownloadingListener.Status.Pausing;
						break;
					default:
						newStatus = DownloadingListener.Status.Normal;
						break;
					}
					
					percentage = intent.getIntExtra("percentage", 0);

				} else if(intent.getAction().equals("com.weldator.ioslauncher.STATUS_PAUSED_RETURN")){
					newStatus = DownloadingListener.Status.Pausing;
					// The paused reply carries no percentage, so the last known progress is kept.
					percentage = item.progress;

				} else if(intent.getAction().equals("recommend_ensure_network_return")){
					boolean result = intent.getBooleanExtra("recommend_ensure_network_result", false);
					if (result) {
						// the network already avaliable, can download
						item.onPrimaryAction();
					} else {
						Toast.makeText(item.context, R.string.network_not_avaliable, Toast.LENGTH_SHORT).show();
					}
					
					// Returning here means a network reply never changes status or progress.
					return;

				}

				item.updateStatus(newStatus, percentage);
			}
		}
	}
}

/*
 * Handles the dialog's try button for a RecommendItem by closing the dialog and then acting on the
 * item's saved recommendstate. States 0 and 1 hand over to onRecommendClick. State 2 opens the
 * package file at AppRecommendManager's download path with the package-archive MIME type, so the
 * system installer can take it; finishDownload is what writes state 2.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.weldator.recommend.AppRecommendManager;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener {
	final Activity activity;
	final AlertDialog dialog;
	final RecommendItem item;

	DownloadClickListener(RecommendItem item, AlertDialog dialog, Activity activity) {
		this.item = item;
		this.dialog = dialog;
		this.activity = activity;
	}

	public final void onClick(View view) {
		dialog.dismiss();
		// A missing extra reads as 0, the not-yet-downloaded case, and any value other than 0, 1
		// or 2 does nothing.
		int apkDownloadState = item.intent.getIntExtra("recommendstate", 0);
		String path = null;

		switch (apkDownloadState) {
		default:
			break;
		case 0:
		case 1: {
			item.onRecommendClick();
			break;
		}

		case 2: {
			path = AppRecommendManager.getDownloadPath(activity, item.getPackageName());
			File file = new File(path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			activity.startActivity(intent);
			break;
		}
		}
	}
}

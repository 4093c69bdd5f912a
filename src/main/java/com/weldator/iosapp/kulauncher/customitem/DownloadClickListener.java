package com.weldator.iosapp.kulauncher.customitem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
		Context context = activity;
		RecommendItem item = this.item;
		int apkDownloadState = item.intent.getIntExtra("recommendstate", 0);
		String url = null;

		switch (apkDownloadState) {
		default:
			break;
		case 0:
		case 1: {
			item.onRecommendClick();
			break;
		}

		case 2: {
			url = AppRecommendManager.getDownloadPath(context, item.getPackageName());
			File file = new File(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			context.startActivity(intent);
			break;
		}
		}
	}
}

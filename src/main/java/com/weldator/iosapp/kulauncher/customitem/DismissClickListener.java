/*
 * Closes the recommendation dialog when its cancel control is clicked, leaving the item untouched.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.app.AlertDialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final AlertDialog dialog;
	final RecommendItem item;

	DismissClickListener(RecommendItem item, AlertDialog dialog) {
		this.item = item;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}

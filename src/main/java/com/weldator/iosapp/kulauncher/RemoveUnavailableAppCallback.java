/*
 * On OK, broadcasts an intent with a custom action and a package: URI built from the item's
 * package name, for any receiver of that action; Cancel does nothing.
 */
package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.weldator.iosapp.kulauncher.Home.HomeController;
import com.weldator.iosapp.kulauncher.dialog.ConfirmDialog;

final class RemoveUnavailableAppCallback implements ConfirmDialog.Callback {

    final HomeController controller;
    final ItemInfo app;

    RemoveUnavailableAppCallback(HomeController controller, ItemInfo iconData) {
        this.controller = controller;
        this.app = iconData;
    }

    @Override
    public final void onClickOk() {
        Intent intent = new Intent("com_weldator_action_remove_unavailable_app");
        // For a package name a.b, the data URI is package:a.b.
        intent.setData(Uri.parse("package:" + this.app.getPackageName()));
        this.controller.home.appContext.sendBroadcast(intent);
    }

    @Override
    public final void onClickCancel(DialogInterface dialogInterface, int i) {
    }
}

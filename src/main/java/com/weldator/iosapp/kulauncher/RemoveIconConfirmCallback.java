/*
 * Handles OK in the dialog that confirms removing a shortcut. The shortcut is taken off the dock,
 * or else searched for on the workspace and springboard pages. A recommended app's record is kept
 * and marked with state 4, an analytics event is logged and the recommend manager is notified. Any
 * other shortcut is removed from the in-memory map and deleted by a posted task. Finally the icon
 * manager releases the shortcut and the shortcut is recycled.
 */
package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;
import android.content.Intent;

import com.weldator.iosapp.kulauncher.Home.HomeController;
import com.weldator.iosapp.kulauncher.dialog.ConfirmDialog;
import com.weldator.recommend.App;
import com.weldator.recommend.AppRecommendManager;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.locks.Lock;

final class RemoveIconConfirmCallback implements ConfirmDialog.Callback {

        final HomeController controller;
        final ShortcutInfo shortcut;

        RemoveIconConfirmCallback(HomeController controller,
                ShortcutInfo shortcutInfo) {
            this.controller = controller;
            this.shortcut = shortcutInfo;
        }

        @Override
        public final void onClickOk() {
            SpringBoardPage springBoardPage;
            int i = 1;
            int page;
            // Not in the dock: remove it from the pages instead
            if (!this.controller.home.dock.removeIcon(this.shortcut)) {
                // Workspace pages 1 to count − 2 are scanned, skipping the first and last
                // children, and the scan stops at the first page that removes the shortcut; 5
                // children means pages 1 to 3.
                for (page = 1; page < this.controller.home.workspace.getChildCount() - 1; page++) {
                    springBoardPage = this.controller.home.getWorkspacePage(page);
                    if (springBoardPage.removeIcon(this.shortcut)) {
                        break;
                    }
                }
                // Springboard pages 1 to count − 2 are all tried, with no early stop.
                while (i < this.controller.home.springBoard.getChildCount() - 1) {
                    this.controller.home.getSpringBoardPage(i).removeIcon(
                            this.shortcut);
                    i++;
                }
            }
            Intent intent = this.shortcut.intent;
            // A null intent, or any type other than recommendAlone, falls through to plain
            // deletion.
            if (intent != null
                    && "recommendAlone".equals(intent.getStringExtra("type"))) {
                // A recommended app keeps its record, marked as deleted
                intent.putExtra("recommendstate", 4);
                // The changed intent is written back under the shortcut's id, so the stored record
                // holds state 4.
                this.controller.home.dataManager.updateIntent(this.shortcut.id,
                        intent);
                MobclickAgent.onEvent(this.controller.home,
                        "recommend_delete_download");
                AppRecommendManager.notifyDownloadDeleted(
                        this.controller.home,
                        new App(this.shortcut.title.toString(), intent
                                .getStringExtra("recommendIconURL"), intent
                                .getStringExtra("recommendDownloadURL"), intent
                                .getStringExtra("recommendPackageName")));
            } else {
                LocalDataManager localDataManager = this.controller.home.dataManager;
                long id = this.shortcut.id;
                // The write lock guards the items map while the entry is removed; the stored copy
                // is deleted by the posted DeleteItemTask.
                Lock writeLock = localDataManager.lock.writeLock();
                writeLock.lock();
                localDataManager.items.remove(id);
                writeLock.unlock();
                localDataManager.post(new DeleteItemTask(localDataManager, id));
            }
            // Release and recycle come last, after the title, id and intent have been read.
            this.controller.home.iconManager.release(this.shortcut);
            this.shortcut.recycle();
        }

        @Override
        public final void onClickCancel(DialogInterface dialogInterface,
                int i) {
        }
    }

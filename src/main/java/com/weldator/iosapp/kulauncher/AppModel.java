package com.weldator.iosapp.kulauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The index of the stored items that the recommendations and the search look things up in.
 */
final class AppModel {

    final Home home;

    AppModel(Home home) {
        this.home = home;
    }

    List<Long> getItemIds() {
        home.dataManager.lock.readLock().lock();
        try {
            return new ArrayList<Long>(home.dataManager.items.keySet());
        } finally {
            home.dataManager.lock.readLock().unlock();
        }
    }

    /** The stored shortcut with this id, or null. */
    ShortcutItem findItem(long id, LayoutConfig config) {
        home.dataManager.lock.readLock().lock();
        try {
            ItemInfo item = home.dataManager.items.get(id);
            return item instanceof ShortcutItem ? (ShortcutItem) item : null;
        } finally {
            home.dataManager.lock.readLock().unlock();
        }
    }
}

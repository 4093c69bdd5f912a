/*
 * Reads the launcher's items in two ways: the stored items through dataManager under its read
 * lock, and the on-screen layout by walking the dock and each page. Screen 0 stands for the dock
 * and screens 1 to getPageCount for the pages, so every loop includes getPageCount. locate and
 * indexOfContainer turn a place on screen into one flat position, while an item inside a folder
 * gets its index in the folder plus the folder's id.
 */
package com.weldator.iosapp.kulauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The index of the stored items that the recommendations and the search look things up in. For the search,
 * a position counts cellsPerPage cells for each screen, the dock (screen 0) first.
 */
final class AppModel {

    /** Where an item is: its position, and the folder that holds it (-1 for none). */
    static class Location {
        long containerId = -1L;
        int position;
    }

    final Home home;

    AppModel(Home home) {
        this.home = home;
    }

    List<Long> getItemIds() {
        // The key set is copied while the lock is held, so callers can iterate the copy after
        // release while others write.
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
            // A missing id and an item that is not a shortcut both give null.
            return item instanceof ShortcutItem ? (ShortcutItem) item : null;
        } finally {
            home.dataManager.lock.readLock().unlock();
        }
    }

    private SpringBoardPage screen(int screen) {
        // Pages are numbered from 1, which is why 0 can stand for the dock.
        return screen == 0 ? home.dockBar : home.getPage(screen);
    }

    /** The app icons, the dock's first, each folder's after the folder. */
    List<AppItem> getApps() {
        List<AppItem> apps = new ArrayList<AppItem>();
        // The bound is inclusive: with 3 pages the loop visits the dock, then pages 1, 2 and 3.
        for (int screen = 0; screen <= home.getPageCount(); screen++) {
            for (ItemInfo item : screen(screen).items) {
                if (item instanceof AppItem) {
                    apps.add((AppItem) item);
                } else if (item instanceof FolderInfo) {
                    // Only one level of folders is searched.
                    for (ItemInfo inner : ((FolderInfo) item).items) {
                        if (inner instanceof AppItem) {
                            apps.add((AppItem) inner);
                        }
                    }
                }
            }
        }
        return apps;
    }

    Location locate(AppItem app) {
        for (int screen = 0; screen <= home.getPageCount(); screen++) {
            // Direct slots are checked before the folders on the same screen.
            int slot = screen(screen).indexOf(app);
            if (slot >= 0) {
                Location location = new Location();
                // With cellsPerPage 20, slot 5 of page 2 gives 2 * 20 + 5 = 45; dock slots give 0
                // to cellsPerPage - 1.
                location.position = screen * LayoutConfig.cellsPerPage + slot;
                return location;
            }
            for (ItemInfo item : screen(screen).items) {
                if (item instanceof FolderInfo && ((FolderInfo) item).items.contains(app)) {
                    Location location = new Location();
                    location.containerId = item.id;
                    // Inside a folder the position is only the index within that folder, not a
                    // flattened one; containerId tells the two cases apart.
                    location.position = ((FolderInfo) item).items.indexOf(app);
                    return location;
                }
            }
        }
        // Null when the app is on no screen and in no folder.
        return null;
    }

    /** The position of the folder with that id; -1 when there is none. */
    int indexOfContainer(long containerId) {
        for (int screen = 0; screen <= home.getPageCount(); screen++) {
            List<ItemInfo> items = screen(screen).items;
            for (int slot = 0; slot < items.size(); slot++) {
                // Matches any item with that id, folder or not, and returns the same flattened
                // position that locate uses.
                if (items.get(slot) != null && items.get(slot).id == containerId) {
                    return screen * LayoutConfig.cellsPerPage + slot;
                }
            }
        }
        return -1;
    }
}

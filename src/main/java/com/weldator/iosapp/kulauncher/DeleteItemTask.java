/*
 * Removes one row from the items table, matched by its id, using the manager's writable database
 * when the task is run.
 */
package com.weldator.iosapp.kulauncher;

/**
 * Deletes one item's row; runs on the data manager's thread.
 */
final class DeleteItemTask implements Runnable {

    final LocalDataManager manager;
    final long id;

    DeleteItemTask(LocalDataManager manager, long id) {
        this.manager = manager;
        this.id = id;
    }

    @Override
    public void run() {
        // The id goes in as a bound argument, and an id that matches no row deletes nothing.
        manager.getWritableDatabase().delete("items", "_id = ?", new String[] {String.valueOf(id)});
    }
}

/*
 * Delayed step for a folder on the first page. After SearchSelectionListener opens the folder and
 * waits 500 ms, this scrolls the folder to the location's position and hands over to
 * ScrollToAppCallback.
 */
package com.weldator.iosapp.kulauncher;

final class ScrollToAppRunnable implements Runnable {
    final AppModel.Location target;
    final SearchList.Result item;
    final SearchSelectionListener owner;

    ScrollToAppRunnable(SearchSelectionListener owner, AppModel.Location location, SearchList.Result item){
        this.owner = owner;
        this.target = location;
        this.item = item;
    }


    @Override
    public void run() {
        Home.scrollFolderToPosition(this.owner.home, this.target.position, new ScrollToAppCallback(this));
    }

}

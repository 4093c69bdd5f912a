/*
 * Delayed step of locating a search result on the home screen: it scrolls Home to the location's
 * position and lets LocateAppCallback take over. SearchSelectionListener posts it 200 ms after a
 * locate request.
 */
package com.weldator.iosapp.kulauncher;

final class LocateAppRunnable implements Runnable {
    final AppModel.Location target;
    final SearchList.Result item;
    final SearchSelectionListener owner;

    LocateAppRunnable(SearchSelectionListener owner, AppModel.Location location, SearchList.Result item){
        this.owner = owner;
        this.target = location;
        this.item = item;
    }


    @Override
    public void run() {
        Home.scrollToPosition(this.owner.home, this.target.position, new LocateAppCallback(this));
    }

}

/*
 * First link of a three-step chain for an app in a folder past the first page. It scrolls Home to
 * the folder's container index; ScrollAndFocusRunnable then opens the folder, and FocusAppRunnable
 * scrolls within it.
 */
package com.weldator.iosapp.kulauncher;

final class OpenAppRunnable implements Runnable {
    final int index;
    final AppModel.Location target;
    final SearchList.Result item;
    final SearchSelectionListener owner;

    OpenAppRunnable(SearchSelectionListener owner, int index, AppModel.Location location, SearchList.Result item){
        this.owner = owner;
        this.index = index;
        this.target = location;
        this.item = item;
    }


    @Override
    public void run() {
        Home.scrollToPosition(this.owner.home, this.index, new ScrollAndFocusRunnable(this));
    }

}

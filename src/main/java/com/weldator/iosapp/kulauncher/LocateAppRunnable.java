package com.weldator.iosapp.kulauncher;

final class LocateAppRunnable implements Runnable {
    final AppModel.Location target;
    final SearchList.Result item;
    final SearchSelectionListener owner;

    LocateAppRunnable(SearchSelectionListener owner, AppModel.Location param, SearchList.Result item){
        this.owner = owner;
        this.target = param;
        this.item = item;
    }


    @Override
    public void run() {
        Home.scrollToPosition(this.owner.home, this.target.position, new LocateAppCallback(this));
    }

}

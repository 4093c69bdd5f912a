package com.weldator.iosapp.kulauncher;

final class RefreshPagesRunnable implements Runnable {
    final Home home;

    RefreshPagesRunnable(Home home){
        this.home = home;
    }

    public final void run() {
        Home.access$9200(this.home);
        Home.access$9300(this.home);
    }

}

/*
 * Frees the back buffers of pages far from the current one, then invalidates the current page; it
 * is posted 500 ms after a page switch.
 */
package com.weldator.iosapp.kulauncher;

final class RefreshPagesRunnable implements Runnable {
    final Home home;

    RefreshPagesRunnable(Home home){
        this.home = home;
    }

    public final void run() {
        Home.releaseFarPageBuffers(this.home);
        Home.invalidateCurrentPage(this.home);
    }

}

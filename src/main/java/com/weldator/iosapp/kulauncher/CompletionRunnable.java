/*
 * Ends a Home transition by calling onTransitionEnd, then runs the optional callback, so the
 * callback always sees the transition finished.
 */
package com.weldator.iosapp.kulauncher;

final class CompletionRunnable implements Runnable {
    final Runnable callback;
    final Home home;
    CompletionRunnable(Home home,Runnable callback){
        this.home = home;
        this.callback = callback;
    }
    public final void run() {
        this.home.onTransitionEnd();
        if (this.callback != null) {
            this.callback.run();
        }
    }

}

/*
 * Ends a Home transition through onTransitionEnd. The constructor always sets callback to null, so
 * the follow-up branch never runs.
 */
package com.weldator.iosapp.kulauncher;

final class DefaultCompletionRunnable implements Runnable {
    final Runnable callback;
    final Home home;
    DefaultCompletionRunnable(Home home){
        this.home = home;
        this.callback = null;
    }
    public final void run() {
        this.home.onTransitionEnd();
        if (this.callback != null) {
            this.callback.run();
        }
    }

}

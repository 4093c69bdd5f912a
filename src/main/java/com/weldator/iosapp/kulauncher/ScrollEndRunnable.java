/*
 * Refreshes Home's page state after a scroll animation; ScrollAnimatorListener posts it when the
 * animation ends.
 */
package com.weldator.iosapp.kulauncher;

final class ScrollEndRunnable implements Runnable {
    final ScrollAnimatorListener parent;

    ScrollEndRunnable(ScrollAnimatorListener parent) {
        this.parent = parent;
    }

    public final void run() {
        this.parent.home.refreshPageState();
    }
}

/*
 * Holds the parent and a mode. When run, it passes the mode to the parent's controller to schedule
 * with a 300 ms delay and an empty argument array.
 */
package com.weldator.iosapp.kulauncher;

/**
 * Page scroll counterpart: schedules its action type again after 300 ms with empty arguments.
 */
final class PageScrollRepeatRunnable implements Runnable {

    final IconActionRunnable parent;
    final int mode;

    PageScrollRepeatRunnable(IconActionRunnable iconActionRunnable,
            int mode) {
        this.parent = iconActionRunnable;
        this.mode = mode;
    }

    @Override
    public final void run() {
        this.parent.controller.schedule(this.mode, 300, new Object[0]);
    }
}

/*
 * Holds the parent and a mode. When run, it hands the mode back to the parent's controller to
 * schedule with a 300 ms delay and an empty argument array.
 */
package com.weldator.iosapp.kulauncher;

/**
 * Schedules the same scroll action type again 300 ms later with no arguments, so the scroll
 * repeats.
 */
final class ScrollRepeatRunnable implements Runnable {

    final IconActionRunnable parent;
    final int mode;

    ScrollRepeatRunnable(IconActionRunnable iconActionRunnable, int mode) {
        this.parent = iconActionRunnable;
        this.mode = mode;
    }

    @Override
    public final void run() {
        this.parent.controller.schedule(this.mode, 300, new Object[0]);
    }
}

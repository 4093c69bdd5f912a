package com.weldator.iosapp.kulauncher;

/**
 * Page scroll counterpart: schedules its action type again after 300 ms with empty arguments.
 */
final class ScheduledActionRunnableAlt implements Runnable {

    final IconActionRunnable parent;
    final int mode;

    ScheduledActionRunnableAlt(IconActionRunnable iconActionRunnable,
            int i) {
        this.parent = iconActionRunnable;
        this.mode = i;
    }

    @Override
    public final void run() {
        this.parent.controller.schedule(this.mode, 300, new Object[0]);
    }
}

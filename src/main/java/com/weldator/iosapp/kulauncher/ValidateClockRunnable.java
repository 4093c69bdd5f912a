/*
 * When run, validates the clock widget against the clock item, and does nothing unless both are
 * set.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class ValidateClockRunnable implements Runnable {

        final HomeController controller;

        ValidateClockRunnable(HomeController controller) {
            this.controller = controller;
        }
        
        @Override
        public final void run() {
            if (this.controller.clockWidget != null) {
                if (this.controller.clockItem != null) {
                    this.controller.clockWidget.validateForClock(this.controller.clockItem);
                }
            }
        }
    }

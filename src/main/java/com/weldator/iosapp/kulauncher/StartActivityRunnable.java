/*
 * Holds an intent and starts it from the home activity when run, so the launch can be deferred as
 * a Runnable.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class StartActivityRunnable implements Runnable {

		final Intent intent;
		final HomeController controller;

		StartActivityRunnable(HomeController controller, Intent intent) {
			this.controller = controller;
			this.intent = intent;
		}

		@Override
		public final void run() {
			this.controller.home.startActivity(this.intent);
		}
	}

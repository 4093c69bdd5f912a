/*
 * Calls the controller's reload when run, so the reload can be passed around as a Runnable.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class ReloadHomeRunnable implements Runnable {
		final HomeController controller;

		ReloadHomeRunnable(HomeController controller) {
			this.controller = controller;
		}

		@Override
		public final void run() {
			this.controller.reload();
		}
	}

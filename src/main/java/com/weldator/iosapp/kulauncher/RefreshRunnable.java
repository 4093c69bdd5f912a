/*
 * Calls the controller's refresh when run, so the refresh can be handed to anything that accepts a
 * Runnable.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class RefreshRunnable implements Runnable {
		final HomeController controller;

		RefreshRunnable(HomeController controller) {
			this.controller = controller;
		}
		
		@Override
		public final void run() {
			this.controller.refresh();
		}
	}

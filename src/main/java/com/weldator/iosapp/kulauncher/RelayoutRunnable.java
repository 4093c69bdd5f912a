/*
 * Calls relayoutPages on the home when run, so the relayout can be passed around as a Runnable.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class RelayoutRunnable implements Runnable {

		final HomeController controller;

		RelayoutRunnable(HomeController controller) {
			this.controller = controller;
		}

		@Override
		public final void run() {
			this.controller.home.relayoutPages();
		}
	}

/*
 * Calls relayoutPages on the home when run, which lets the relayout be deferred wherever a
 * Runnable is accepted.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class RelayoutDelayedRunnable implements
		Runnable {

	final HomeController controller;

	RelayoutDelayedRunnable(HomeController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.home.relayoutPages();
	}
}

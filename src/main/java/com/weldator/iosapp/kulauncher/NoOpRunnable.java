/*
 * Empty finish hook for opening a folder preview; it keeps the action it was created for and does
 * nothing when run.
 */
package com.weldator.iosapp.kulauncher;

final class NoOpRunnable implements Runnable {

		final IconActionRunnable parent;

		NoOpRunnable(IconActionRunnable iconActionRunnable) {
			this.parent = iconActionRunnable;
		}

		@Override
		public final void run() {
		}
	}

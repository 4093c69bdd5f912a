package com.weldator.iosapp.kulauncher;

/**
 * Runs once the icon has opened. It schedules the same action type again 500 ms later, passing the
 * item.
 */
final class FolderScrollRunnable implements Runnable {

		final IconActionRunnable parent;
		final int mode;
		final ItemInfo iconData;

		FolderScrollRunnable(IconActionRunnable iconActionRunnable,
				int i, ItemInfo iconData) {
			this.parent = iconActionRunnable;
			this.mode = i;
			this.iconData = iconData;
		}

		@Override
		public final void run() {
			this.parent.controller.home.actionController.schedule(this.mode, 500,
					new Object[] { this.iconData });
		}
	}

/*
 * When run, it goes through the parent's controller to Home's actionController and schedules the
 * same mode there, 500 ms later, with the item as the only argument.
 */
package com.weldator.iosapp.kulauncher;

/**
 * Runs once the icon has opened. It schedules the same action type again 500 ms later, passing the
 * item.
 */
final class RescheduleIconActionRunnable implements Runnable {

		final IconActionRunnable parent;
		final int mode;
		final ItemInfo iconData;

		RescheduleIconActionRunnable(IconActionRunnable iconActionRunnable,
				int mode, ItemInfo iconData) {
			this.parent = iconActionRunnable;
			this.mode = mode;
			this.iconData = iconData;
		}

		@Override
		public final void run() {
			this.parent.controller.home.actionController.schedule(this.mode, 500,
					new Object[] { this.iconData });
		}
	}

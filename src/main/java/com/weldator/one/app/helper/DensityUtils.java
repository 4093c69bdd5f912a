/*
 * Uses the system resources' density, so no Context is needed. For example, 10 dp at density 2.75
 * gives 27.5, which rounds to 28.
 */
package com.weldator.one.app.helper;

import android.content.res.Resources;

public final class DensityUtils {
	/** dp to whole pixels on this device's screen. */
	public static int dpToPx(float dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}

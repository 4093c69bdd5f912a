/*
 * Converts the rows' fixed dp sizes to pixels once, using the density of the given resources.
 */
package com.weldator.one.app.helper;

import android.content.res.Resources;

/** The list rows' sizes, in pixels of the screen's density. */
class Dimensions {

	private final float density;
	/** Where a row's icon and text begin. */
	final int groupMarginLeft;
	/** What a row adds to its text's height. */
	final int contentPadding;

	Dimensions(Resources resources) {
		density = resources.getDisplayMetrics().density;
		groupMarginLeft = dp(12);
		contentPadding = dp(41);
	}

	int dp(int dp) {
		// At density 3, 41 dp gives 123 pixels.
		return Math.round(dp * density);
	}
}

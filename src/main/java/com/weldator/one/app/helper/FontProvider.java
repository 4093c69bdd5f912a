/*
 * Always hands back the platform's default typeface; nothing is loaded.
 */
package com.weldator.one.app.helper;

import android.graphics.Typeface;

/** The typeface of the list rows: the system's default one. */
class FontProvider {

	Typeface getTypeface() {
		return Typeface.DEFAULT;
	}
}

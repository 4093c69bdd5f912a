/*
 * Serves only as a namespace: its two nested holders carry public fields and no behaviour.
 */
package com.weldator.one.app.helper;

import android.content.Intent;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/** Holds the types that describe the installed apps the search screen finds. */
public class LocalAppScanner {

	/** One launchable app: its package, shown title, logged label, icon and launch intent. */
	public static class LocalAppEntry {
		public String packageName;
		public CharSequence title;
		public String label;
		public Bitmap icon;
		public Intent intent;
	}

	/** What the list rows share: the bitmap a selected row draws its selector into. */
	public static class SharedData {
		/**
		 * The soft reference lets the system free the selector bitmap under memory pressure, so
		 * readers must allow for it being gone.
		 */
		SoftReference<Bitmap> bitmapRef;
	}
}

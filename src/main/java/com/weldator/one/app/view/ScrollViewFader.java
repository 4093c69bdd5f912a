/*
 * Adds nothing to ScrollView beyond the constructor that layouts inflate it with.
 */
package com.weldator.one.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll view that holds the search screen's default and result areas. */
public class ScrollViewFader extends ScrollView {
	public ScrollViewFader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

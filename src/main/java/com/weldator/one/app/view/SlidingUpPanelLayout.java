/*
 * Subclasses the library layout only to give it this package's name and a listener type that needs
 * just the state callback.
 */
package com.weldator.one.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bottom panel that is dragged between collapsed, anchored and expanded: the slide-up panel
 * library's layout under this package's name. Its PanelState is the library's.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {
	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The panel's state callbacks; the slide itself is not followed. */
	public interface PanelStateListener extends PanelSlideListener {
		/**
		 * The empty default lets a lambda or a short class implement only the state-change method.
		 */
		@Override
		default void onPanelSlide(View panel, float slideOffset) {
		}
	}
}

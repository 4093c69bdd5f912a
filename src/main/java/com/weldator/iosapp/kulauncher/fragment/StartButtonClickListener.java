/*
 * Plays the guide dialog's exit when the start button is clicked. It first clears any running
 * animations, including the 2800 ms entrance shrink. Then, over exitDuration, it enlarges the
 * background to 1.5x, slides the icon up and to the right, and fades out the title, slogan and
 * button. Only the background's set carries GuideExitAnimationListener, so the end of the exit is
 * tracked through the background alone.
 */
package com.weldator.iosapp.kulauncher.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

final class StartButtonClickListener implements View.OnClickListener {
	
	final GuideDialogFragment dialog;
	StartButtonClickListener(final GuideDialogFragment dialog) {
	    this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.clearAnimations();
		
		/* enlarge background */
		Animation scaleOut = new ScaleAnimation(
				1.0f, 1.5f, 
				1.0f, 1.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleOut.setDuration(dialog.exitDuration);
		
		// Passing false lets the scale keep its own default interpolator. The set exists to carry
		// the exit listener.
		AnimationSet scaleSet = new AnimationSet(false);
		scaleSet.addAnimation(scaleOut);
		scaleSet.setAnimationListener(new GuideExitAnimationListener(dialog));
		dialog.background.setAnimation(scaleSet);
		
		/* translate icon */
		TranslateAnimation transIcon = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.5f, 
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, -0.5f);
		// Each offset is half the parent's size, for example 540 px right and 540 px up in a 1080
		// px square parent. A factor of 2 makes the slide start faster and ease out more strongly
		// than the default.
		transIcon.setInterpolator(new DecelerateInterpolator(2));
		transIcon.setDuration(dialog.exitDuration);
		dialog.icon.setAnimation(transIcon);
		
		/* fade title */
		AlphaAnimation titleFade = new AlphaAnimation(1.0f, 0.0f);
		titleFade.setDuration(dialog.exitDuration);
		dialog.title.setAnimation(titleFade);
		
		/* fade slogan */
		AlphaAnimation sloganFade = new AlphaAnimation(1.0f, 0.0f);
		sloganFade.setDuration(dialog.exitDuration);
		dialog.slogan.setAnimation(sloganFade);
		
		/* fade start button */
		AlphaAnimation buttonFade = new AlphaAnimation(1.0f, 0.0f);
		buttonFade.setDuration(dialog.exitDuration);
		// Disabling clicks stops a second tap from restarting the exit while it plays.
		dialog.startButton.setClickable(false);
		dialog.startButton.setAnimation(buttonFade);
	}
}

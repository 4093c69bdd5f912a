/*
 * Shows a full-screen guide dialog with a background, icon, title, slogan and start button. When
 * the view is created, the background slowly shrinks from 1.5x to normal size. The start button's
 * StartButtonClickListener then plays the exit animations, reading this fragment's view fields and
 * durations directly. The host activity must implement GuideCallbacks, otherwise attaching fails,
 * and the callback reference is dropped on detach.
 */
package com.weldator.iosapp.kulauncher.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.R;

/**
 * 指南页面
 */
public final class GuideDialogFragment extends DialogFragment {
	
	ImageView background;
	ImageView icon;
	ImageView title;
	TextView slogan;
	Button startButton;
	GuideCallbacks callbacks;
	
	/**
	 * exitDuration and enterDuration are also read by StartButtonClickListener, and both feed the
	 * entrance timing below.
	 */
	int exitDuration = 1500;	// ms
	int enterDuration = 1000;	// ms
	
	public interface GuideCallbacks {
		void onGuideFinished();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.GuideDialogTheme);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.guide_layout_weldator, 
				container, false);
		
		background = (ImageView)view.findViewById(R.id.guide_background);
		icon = (ImageView)view.findViewById(R.id.guide_icon);
		title = (ImageView)view.findViewById(R.id.guide_title);
		slogan = (TextView)view.findViewById(R.id.guide_slogan);
		startButton = (Button)view.findViewById(R.id.start_home);
		startButton.setOnClickListener(new StartButtonClickListener(this));
		
		clearAnimations();
		Animation scaleIn = new ScaleAnimation(
				1.5f, 1.0f,
				1.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// 1500 * 4 / 5 + 1000 * 4 / 5 * 2 = 1200 + 1600 = 2800 ms for the background's entrance
		// shrink.
		int duration = exitDuration * 4 / 5 + enterDuration * 4 / 5 * 2;
		scaleIn.setDuration(duration);
		// setAnimation only attaches the animation, and it starts when the background is next
		// drawn.
		background.setAnimation(scaleIn);
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// Any failure of this cast is rethrown as a ClassCastException carrying a clear
			// message, so the dialog cannot attach to an activity without GuideCallbacks.
			callbacks = (GuideCallbacks)activity;
		} catch(Exception e) {
			throw new ClassCastException("Activity must implement GuideCallbacks.");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		callbacks = null;
		clearAnimations();
	}
	
	/**
	 * The null checks let this run in onDetach even when onCreateView never ran, or when a view
	 * was not found.
	 */
	void clearAnimations() {
		View[] views = {background, icon, title, slogan, startButton};
		for (View view : views) {
			if (view != null) view.clearAnimation();
		}
	}
}

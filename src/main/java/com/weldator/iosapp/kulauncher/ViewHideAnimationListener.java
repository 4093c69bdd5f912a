/*
 * Hides the dim view when an animation ends; the start and repeat callbacks are empty, so only the
 * end changes anything.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.view.animation.Animation;

import com.weldator.iosapp.kulauncher.Home.HomeController;

final class ViewHideAnimationListener implements Animation.AnimationListener {

		final HomeController controller;
		
		ViewHideAnimationListener(HomeController controller) {
			this.controller = controller;
		}

        @Override
        public final void onAnimationStart(Animation animation) {

        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            this.controller.home.dimView.setVisibility(View.GONE);            
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {

        }
    }

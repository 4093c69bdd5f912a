/*
 * Animates the home screen's visible container so that it starts scaled up until the launched
 * icon's rectangle fills the screen, then shrinks back to normal size while fading in. run() reads
 * the host's Home, the icon index and the dock flag from the request. It then finds the icon's
 * position according to Home.state. In state 0 this is a springboard page or the dock, and in
 * state 3 it is an extend page. It turns that position into a pivot and a zoom factor for one
 * combined scale-and-fade animation on the matching container. In any other state, or when there
 * is no current page, nothing is animated.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.weldator.iosapp.kulauncher.ExtendPage;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.LaunchAnimationListener;
import com.weldator.iosapp.kulauncher.SpringBoardPage;
import com.nineoldandroids.view.ViewHelper;

/**
 * Keeps only the request and reads its host, icon index and dock flag when run() executes, not
 * when it is constructed.
 */
final class IconLaunchAnimation implements Runnable {
	
	final LaunchAnimationRequest source;
	
	IconLaunchAnimation(final LaunchAnimationRequest source) {
	    this.source = source;
	}
	
    @Override
    public final void run() {
        // pos is assigned on every path that assigns animView, so the later animView null check
        // also guards every use of pos.
        Point pos = null;
        View animView = null;
		Home home = this.source.host.home;
		int iconIndex = this.source.iconIndex;
		boolean isInDock = this.source.inDock;
		
        switch(home.state) {
        case 0 :
        {
            final SpringBoardPage current = home.getCurrentPage();
            if (current != null) {
                if (isInDock) {
                    pos = home.dock.getIconLocation(iconIndex);
                    // Adds the dock's current Y to the location the dock reports, so dock icons
                    // and page icons are measured in the same frame as springBoardContainer.
                    pos.y += ViewHelper.getY(home.dock);
                }else{
                    pos = current.getIconLocation(iconIndex);
                }
                // Redraws the current page once the icon position has been taken.
                current.invalidate();
                animView = home.springBoardContainer;
            }
        }
            break;
        case 3 :
        {
            final ExtendPage extend = home.getCurrentExtendPage();
            if(extend != null) {
                pos = extend.getIconLocation(iconIndex);
                animView = home.extendContainer;
                // Shifts x by half the gap between the container width and the page width. For
                // example, a 1080 px container with a 1000 px page adds 40.
                pos.x += (home.extendContainer.getWidth() - home.deviceConfig.pageWidth) / 2;
                pos.y += ViewHelper.getY(home.extendWorkspace);
                extend.invalidate();
            }
        }
            break;
        default:
            break;
        }
        
        if(animView != null){
            float iconLeft = pos.x;
            float iconRight = ((float)pos.x) + home.deviceConfig.iconWidth;
            float iconTop = pos.y;
            float iconBottom = ((float)pos.y) + home.deviceConfig.iconWidth;
            
            // These come out as 0 and screenWidth, and 0 and screenHeight (1 less for an odd size
            // because of integer halving), so the target rect is the whole screen.
            final float left = (float)(home.deviceConfig.screenWidth / 2 - home.deviceConfig.screenWidth / 2);
            final float right = (float)(home.deviceConfig.screenWidth / 2 + home.deviceConfig.screenWidth / 2);
            final float top = (float)(home.deviceConfig.screenHeight / 2 - home.deviceConfig.screenHeight / 2);
            final float bottom = (float)(home.deviceConfig.screenHeight / 2 + home.deviceConfig.screenHeight / 2);
            // pivot from which the icon's rect scales onto the screen rect, relative to the view size
    		float x = (iconRight * left - iconLeft * right) / (iconRight + left - iconLeft - right);
    		// With left = 0 and right = W, x works out to iconLeft * W / (W - iconWidth). With W =
    		// 1080, an icon at 100 and an icon width of 180, that is 120 px, or about 0.111 of the
    		// width.
    		x /= home.deviceConfig.screenWidth;
    		// The same pivot formula on the vertical axis. With top = 0, H = 1920, iconTop = 300
    		// and an icon size of 180, y = 300 * 1920 / 1740 ≈ 331 px, which is about 0.172 after
    		// dividing by H.
    		float y = (iconBottom * top - iconTop * bottom) / (iconBottom + top - iconTop - bottom);
    		y /= home.deviceConfig.screenHeight;
    		
    		// The scale starts at the screen-to-icon ratio, for example 1080 / 180 = 6, and eases
    		// to 1.0, so the icon-sized region around the pivot first fills the screen.
    		float zoomX = home.deviceConfig.screenWidth / home.deviceConfig.iconWidth;
    		float zoomY = home.deviceConfig.screenHeight / home.deviceConfig.iconHeight;
    		// Theme style 2 keeps the scale at 1.0 throughout, which leaves only the fade.
    		if(Home.themeStyle == 2) {
    			zoomX = 1.0f;
    			zoomY = 1.0f;
    		}
    		final Animation scale = new ScaleAnimation(zoomX, 1.0f, zoomY, 1.0f, Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, y);
    		final Animation alpha = new AlphaAnimation(0.0f, 1.0f);
    		
    		// Passing true makes every child use the set's AccelerateDecelerateInterpolator.
    		final AnimationSet anim = new AnimationSet(true);
    		anim.addAnimation(scale);
    		anim.addAnimation(alpha);
    		
    		scale.setDuration(400L);
    		
            // Themes 2 to 4 fade over the whole 400 ms. Other themes hold the view invisible for
            // 200 ms and fade it in during the last 200 ms of the scale.
            if(Home.themeStyle == 2 || Home.themeStyle == 3 || Home.themeStyle == 4) {
            	alpha.setDuration(400);
            }else {
            	alpha.setStartOffset(200L);
            	alpha.setDuration(200L);
            }
            
    		// With fill-after off, the container returns to its untransformed state when the
    		// animation ends.
    		anim.setFillAfter(false);
    		anim.setInterpolator(new AccelerateDecelerateInterpolator());
    		anim.setAnimationListener(new LaunchAnimationListener(home));
    		animView.startAnimation(anim);
    	}
    }
}

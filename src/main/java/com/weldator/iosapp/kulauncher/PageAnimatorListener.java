/*
 * Finishes a page zoom animation. It records the start time, and at the end it scales pageWidth by
 * zoomScale, recomputes scrollOffset against the zoomed page and sets state to 7. Cancel and
 * repeat are ignored, and callback is always null here.
 */
package com.weldator.iosapp.kulauncher;

import com.nineoldandroids.animation.Animator;

final class PageAnimatorListener implements Animator.AnimatorListener {
    final Runnable callback;
    final Home home;
    PageAnimatorListener(Home home) {
        this.home = home;
        this.callback = null;
    }

    public final void onAnimationCancel(Animator anim) {
    }

    public final void onAnimationEnd(Animator anim) {
        // The cast truncates. For example, pageWidth 720 at zoomScale 0.8 becomes 576; with
        // scrollX 1200 and zoomPage 2, the offset below is 1200 - 1152 = 48.
        this.home.pageWidth = ((int) (this.home.pageWidth * this.home.zoomScale));
        this.home.scrollOffset = (this.home.pageScroller.getScrollX() - this.home.pageWidth * this.home.zoomPage);
        this.home.state = 7;
        if (this.callback != null) {
            this.callback.run();
        }
    }

    public final void onAnimationRepeat(Animator anim) {
    }

    public final void onAnimationStart(Animator anim) {
        this.home.animationStartTime = System.currentTimeMillis();
    }
}

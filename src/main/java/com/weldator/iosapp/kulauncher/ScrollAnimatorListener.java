/*
 * Finishes a page-scroll animation. At the end it restores pageWidth to the content view's width,
 * resets state and scrollOffset to 0 and re-enables the searcher. It then posts ScrollEndRunnable
 * at once and InvalidateAllPagesRunnable 100 ms later; the start time is recorded when the
 * animation starts.
 */
package com.weldator.iosapp.kulauncher;

import com.nineoldandroids.animation.Animator;

final class ScrollAnimatorListener implements Animator.AnimatorListener {
    final Home home;

    ScrollAnimatorListener(Home home) {
        this.home = home;
    }

    public final void onAnimationCancel(Animator anim) {
    }

    public final void onAnimationEnd(Animator anim) {
        this.home.pageWidth = this.home.contentView.getWidth();
        this.home.state = 0;
        this.home.searcherScrollView.setCanShowSearcher(true);
        this.home.scrollOffset = 0;
        this.home.handler.post(new ScrollEndRunnable(this));
        this.home.handler.postDelayed(new InvalidateAllPagesRunnable(this), 100L);
    }

    public final void onAnimationRepeat(Animator anim) {
    }

    public final void onAnimationStart(Animator anim) {
        this.home.animationStartTime = System.currentTimeMillis();
    }
}

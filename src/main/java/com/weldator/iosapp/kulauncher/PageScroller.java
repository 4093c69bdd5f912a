/*
 * Puts the pages in a horizontal scroll view with no scroll bar and no over-scroll. It records
 * where each touch went down and, on release, replaces the view's own fling with a 250 ms
 * animation to a whole page. Every scroll position is reported to Home. Targets below page 1 ask
 * Home to show its extend page and stay at page 1.
 */
package com.weldator.iosapp.kulauncher;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller around the pages. It moves by whole pages: a swipe of more than a sixth of a page
 * goes to the next page that way, a shorter one springs back. It tells Home of every scroll.
 */
final class PageScroller extends HorizontalScrollView {

    final Home home;
    /**
     * X of the last ACTION_DOWN. It is recorded both in intercept and in onTouchEvent, so the
     * swipe length is known even when a child received the down.
     */
    private float downX;

    PageScroller(Home home) {
        super(home);
        this.home = home;
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Page 0 is an edge page, so scrollX 0 means the pages have not been placed yet.
        if (getScrollX() == 0) {
            // For example, currentPage 2 with pageWidth 1080 places scrollX at 2160.
            scrollTo(home.currentPage * home.pageWidth, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Home receives the raw scrollX in pixels, not a page number.
        home.onPagesScrolled(l);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // End the drag without the scroll view's own fling, then move to a whole page.
            MotionEvent cancel = MotionEvent.obtain(event);
            // The copy only tells the superclass to end its drag, and it is recycled straight
            // after because nothing else reads it.
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            float moved = downX - event.getX();
            int page = home.currentPage;
            // With pageWidth 1080 the threshold is 180 px. A 200 px drag to the left (downX - x =
            // 200) goes to the next page, while 100 px springs back.
            if (moved > home.pageWidth / 6f) {
                page++;
            } else if (moved < -home.pageWidth / 6f) {
                page--;
            }
            snapTo(page);
            return true;
        }
        return super.onTouchEvent(event);
    }

    void snapTo(int page) {
        // Showing the extend page is the only effect of going below page 1; the scroll itself
        // stays clamped at page 1.
        if (page < 1) {
            home.showExtendPage();
        }
        // Clamped to the range 1 to getPageCount, so home pages are numbered from 1.
        page = Math.max(1, Math.min(page, home.getPageCount()));
        // Animating "scrollX" calls setScrollX each frame, which fires onScrollChanged, so Home
        // sees every step of the snap.
        ObjectAnimator.ofInt(this, "scrollX", page * home.pageWidth).setDuration(250).start();
    }
}

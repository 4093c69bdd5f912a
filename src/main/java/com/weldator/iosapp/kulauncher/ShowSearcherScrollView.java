/*
 * Wraps the home screen and turns touches into gestures for its GestureListener. A GestureDetector
 * sees every event in dispatchTouchEvent and reports double taps and long presses.
 * onInterceptTouchEvent claims a mostly vertical drag or a two-finger touch, and onTouchEvent then
 * reports a pinch, pull down or push up. canShowSearcher gates all of these and is cleared when
 * snapTo pulls the search panel down. While home.state is 7 the view takes every touch, and a
 * release calls home.zoomIn with the x position.
 */
package com.weldator.iosapp.kulauncher;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * The view around the home screen. It reads the gestures made on it (a pull down, a push up, a double
 * tap, a long press, a pinch) for its listener while the searcher may show, and pulls the search panel
 * down over the home screen or sends it back. In the overview a tap chooses the page to return to.
 */
final class ShowSearcherScrollView extends FrameLayout {

    interface GestureListener {
        void onPushUp();

        void onDoubleTap();

        void onLongPress();

        void onPullDown();

        void onPinch();
    }

    final Home home;
    GestureListener listener;
    /**
     * Gates every gesture; snapTo clears it as the panel comes down.
     */
    boolean canShowSearcher = true;
    private final GestureDetector detector;
    /**
     * Twice the platform touch slop, so a drag must travel double the usual distance before it
     * counts as vertical.
     */
    private final int slop;
    private float downX;
    private float downY;
    /**
     * Finger spacing when the second pointer went down; a pinch fires once the spacing falls below
     * 70% of it.
     */
    private float pinchStart;
    private boolean vertical;
    private boolean pinching;
    /**
     * Latched on ACTION_DOWN, so a state change in the middle of a gesture does not pick a page
     * when the finger lifts.
     */
    private boolean overviewTouch;

    ShowSearcherScrollView(Home home) {
        super(home);
        this.home = home;
        slop = ViewConfiguration.get(home).getScaledTouchSlop() * 2;
        detector = new GestureDetector(home, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The double tap is consumed (returns true) even when it is not forwarded.
                if (canShowSearcher && home.state != 7) {
                    listener.onDoubleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press during a vertical drag or a pinch is ignored, so a slow pull down
                // does not also fire the long-press action.
                if (canShowSearcher && home.state != 7 && !vertical && !pinching) {
                    listener.onLongPress();
                }
            }
        });
    }

    void setCanShowSearcher(boolean canShowSearcher) {
        this.canShowSearcher = canShowSearcher;
    }

    /** 1 pulls the search panel down; 0 sends it up, and the home screen is restored when it has gone. */
    void snapTo(int position) {
        SearchPanel panel = home.searchPanel;
        // A request for the current position changes nothing and starts no animation, so repeated
        // calls do nothing.
        if (panel.visible == (position == 1)) {
            return;
        }
        panel.visible = position == 1;
        // One full view height above the view: with height 1920 the panel slides from -1920 to 0
        // when showing, and back when hiding.
        float hidden = -getHeight();
        TranslateAnimation animation = new TranslateAnimation(0, 0, panel.visible ? hidden : 0, panel.visible ? 0 : hidden);
        animation.setDuration(250L);
        // Showing blocks further gestures, hides the folder panel, shows the mask and clears the
        // input before the keyboard opens.
        if (panel.visible) {
            setCanShowSearcher(false);
            home.folderPanel.setVisibility(GONE);
            panel.setVisibility(VISIBLE);
            home.maskView.setVisibility(VISIBLE);
            home.searchInput.setText("");
            home.searchInput.showKeyboard();
        } else {
            home.searchInput.hideKeyboard();
            // Hiding does not hide the panel here; the end of the slide goes to a listener built
            // from home.actionController.
            animation.setAnimationListener(new SearchBarHideAnimationListener(home.actionController));
        }
        panel.startAnimation(animation);
    }

    /**
     * Distance between the first two pointers; both callers check for two pointers before calling.
     */
    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** The taps and presses are read from every touch, also from those a page or the scroller takes. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            overviewTouch = home.state == 7;
        }
        // The detector sees the event before the children do, so taps are read even when a child
        // consumes the touch.
        detector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting everything in state 7 sends each touch to onTouchEvent instead of the
        // pages.
        if (home.state == 7) {
            return true;
        }
        if (!canShowSearcher) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Each new touch clears the drag and pinch flags left by the previous one.
                vertical = pinching = false;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Exactly two pointers start a pinch; a third pointer clears it and the touch is
                // not claimed.
                pinching = event.getPointerCount() == 2;
                pinchStart = pinching ? spacing(event) : 0;
                return pinching;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs(event.getY() - downY);
                // Needs more than slop vertically and over twice the horizontal distance: with
                // slop 32, dy 60 and dx 25 intercept, but dy 60 and dx 35 do not.
                vertical = dy > slop && dy > 2 * Math.abs(event.getX() - downX);
                return vertical;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (home.state == 7) {
            // Only a touch that begins in the overview picks a page, not the pinch that opened it.
            if (action == MotionEvent.ACTION_UP && overviewTouch) {
                home.zoomIn(event.getX());
            }
        } else if (pinching && action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2
                && spacing(event) < pinchStart * 0.7f) {
            // Cleared so a pinch fires only once per gesture; with a start spacing of 400 it fires
            // as soon as the spacing drops below 280.
            pinching = false;
            listener.onPinch();
        } else if (vertical && action == MotionEvent.ACTION_UP) {
            vertical = false;
            // The direction depends only on where the finger lifts compared with where it went
            // down.
            if (event.getY() > downY) {
                listener.onPullDown();
            } else {
                listener.onPushUp();
            }
        }
        return true;
    }
}

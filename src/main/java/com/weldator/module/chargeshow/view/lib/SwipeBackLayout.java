/*
 * Wraps an activity's window content so that a rightward drag starting at the tracked edge slides
 * the content off and closes the activity. attachToActivity must run after the window already has
 * its content, because it moves the decor view's first child into this layout. The two touch
 * methods then share downX and tracking. A down event inside the edge strip arms tracking, a move
 * past the touch slop makes onInterceptTouchEvent take the gesture, and onTouchEvent follows it
 * until up or cancel decides between sliding out and springing back.
 */
package com.weldator.module.chargeshow.view.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content: a drag that starts within the edge size of a tracked edge moves the
 * content along, and let go past a third of the width it slides out and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    private int edgeSize, edgeFlags;
    private final int touchSlop;
    private Activity activity;
    private View content;
    private float downX;
    private boolean tracking;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop lets taps and small jitters inside the edge strip reach the child views instead
        // of starting a swipe.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEdgeSize(int edgeSize) {
        this.edgeSize = edgeSize;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /** Moves the activity's window content into this layout, which takes its place. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // downX is stored on every down event, so later moves are measured from where the
            // finger landed.
            downX = ev.getX();
            // Flag 1 is the left edge.
            tracking = (edgeFlags & 1) != 0 && downX < edgeSize;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Only a rightward move counts. With a slop of 8, a finger that went from x 20 to x 30
            // is taken over, while one that only reached 25 stays with the child.
            return tracking && ev.getX() - downX > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        // Clamped at zero, so dragging back left past the starting point leaves the content at
        // rest instead of pushing it off the left side.
        float dx = Math.max(0, ev.getX() - downX);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            content.setTranslationX(dx);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
            // On a 1080-pixel wide layout the integer third is 360, so letting go at dx 400
            // finishes the activity and letting go at 300 springs back; a cancel always springs
            // back.
            if (action == MotionEvent.ACTION_UP && dx > getWidth() / 3) {
                content.animate().translationX(getWidth()).withEndAction(new Runnable() {
                    public void run() {
                        activity.finish();
                        // Passing 0 for both animations keeps the platform from playing its own
                        // exit over the slide that just ended.
                        activity.overridePendingTransition(0, 0);
                    }
                });
            } else {
                content.animate().translationX(0);
            }
        }
        return true;
    }
}

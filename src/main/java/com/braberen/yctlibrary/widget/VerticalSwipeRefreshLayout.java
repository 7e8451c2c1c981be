/*
 * SwipeRefreshLayout that stops intercepting a gesture once it has drifted sideways far enough, so
 * horizontally scrolling children keep it.
 */
package com.braberen.yctlibrary.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private float mPrevX;
    private int mTouchSlop;

    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the touch slop; with the one-argument constructor mTouchSlop
        // stays 0 and the threshold is 60 pixels.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float eventX = event.getX();
                // Measured from the ACTION_DOWN point, not the last move; e.g. with a slop of 16,
                // drifting more than 76 pixels sideways hands the gesture to the child.
                float xDiff = Math.abs(eventX - mPrevX);
                //do not intercept, let the child handle the event if user scroll horizontally.
                if (xDiff > mTouchSlop + 60) return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}

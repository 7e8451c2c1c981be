/*
 * A ViewPager that keeps a reference to its owning EntryViewGroup and claims each touch stream it
 * receives from its parent.
 */
package com.braberen.yctlibrary.widget.entry;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class CustomViewPager extends ViewPager {
    final EntryViewGroup group;

    public CustomViewPager(EntryViewGroup group, Context context) {
        super(context);
        this.group = group;
    }

    public CustomViewPager(EntryViewGroup group, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.group = group;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs for every event, so the parent cannot take over a horizontal swipe partway
        // through.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Places children left to right in rows with fixed gaps and starts a new row when the next child
 * would pass the layout's width. onMeasure measures each visible child at its natural size and
 * adds up the height of the wrapped rows; onLayout repeats the same walk to place them. Gone
 * children take no space. Each row's height comes from the child being placed, so rows line up
 * only when all children have the same height.
 */
package com.lannera.yangcongtao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lannera.yangcongtao.utils.LogUtil;

public class FixedGridLayout extends ViewGroup {
    private static final String TAG = "MyViewGroup";
    /**
     * Gap in pixels before each child and below each row.
     */
    private final static int VIEW_MARGIN = 20;

    public FixedGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedGridLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(TAG, "changed = " + changed + " left = " + l + " top = " + t
                + " right = " + r + " botom = " + b);
        int count = getChildCount();

        int row = 0;// which row lay you view relative to parent
        int lengthX = 0; // right position of child relative to parent
        int lengthY; // top position of child relative to parent

        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            // lengthX is the running right edge, gap included. With width 300 and 100x40 children,
            // the first child spans x 20..120 and the second 140..240. The third would reach 360,
            // so it wraps to row 1 at x 20..120, y 60..100.
            lengthX += width + VIEW_MARGIN;
            lengthY = row * (height + VIEW_MARGIN);
            if (lengthX > r - l) {
                lengthX = width + VIEW_MARGIN;
                row++;
                lengthY = row * (height + VIEW_MARGIN);
            }
            child.layout(lengthX - width, lengthY, lengthX,
                    (height + VIEW_MARGIN) * (row + 1) - VIEW_MARGIN);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int row = 0;
        int h = 0;
        int w = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                // The mode constant used as a whole spec means UNSPECIFIED with size 0, so each
                // child reports its own preferred size.
                childView.measure(MeasureSpec.UNSPECIFIED,
                        MeasureSpec.UNSPECIFIED);
                int childWith = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                childHeight = childHeight + VIEW_MARGIN;
                LogUtil.e("dingyi", row + ": " + childHeight);
                w += childWith + VIEW_MARGIN;
                // h is the bottom of the current row plus one gap; in the example above, three
                // children give h = 120.
                h = row * childHeight + childHeight;
                // exceed parent, add a line
                if (w > widthSize) {
                    row++;
                    h += childHeight;
                    w = childWith + VIEW_MARGIN;
                }
            }

        }
        // Always takes the full offered width; with no visible children the height is 0.
        w = widthSize;
        setMeasuredDimension(w, h);
    }
}

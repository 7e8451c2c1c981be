package com.lannera.yangcongtao.ui.base.rv;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gap of mSpace pixels after each row of a linear list (below it when vertical, right of it when
 * horizontal), painted in the divider colour. Subclasses choose each row's gap in
 * setDividerTactful.
 */
public class IdDividerList extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_COLOR = 0xFFE5E5E5;

    protected int mOrientation;
    protected int mSpace;
    private final Paint mPaint = new Paint();

    public IdDividerList(int space) {
        this(LinearLayoutManager.VERTICAL, space, DEFAULT_COLOR);
    }

    /**
     * color is the divider's ARGB colour; 0 leaves the gap unpainted.
     */
    public IdDividerList(int orientation, int space, int color) {
        mOrientation = orientation;
        mSpace = space;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        setDividerTactful(outRect, view, parent);
    }

    /**
     * The gap of one row.
     */
    protected void setDividerTactful(Rect outRect, View view, RecyclerView parent) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, mSpace, 0);
        } else {
            outRect.set(0, 0, 0, mSpace);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mPaint.getColor() == 0) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            offsets.setEmpty();
            setDividerTactful(offsets, child, parent);
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                if (offsets.right > 0) {
                    c.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right,
                            child.getBottom(), mPaint);
                }
            } else if (offsets.bottom > 0) {
                c.drawRect(child.getLeft() - offsets.left, child.getBottom(),
                        child.getRight() + offsets.right, child.getBottom() + offsets.bottom, mPaint);
            }
        }
    }
}

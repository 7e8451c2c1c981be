package com.lannera.yangcongtao.ui.base.rv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid (none on the outer left and right edges) and below each
 * row. The gaps are painted in the divider colour, or after useRvBackgroundColor left unpainted so
 * the RecyclerView's background shows through. A full-width row (a footer) gets no side gaps.
 */
public class IdDividerGrid extends RecyclerView.ItemDecoration {

    private static final int SPACE_DP = 6;
    private static final int DEFAULT_COLOR = 0xFFE5E5E5;

    private final int mSpace;
    private final Paint mPaint = new Paint();
    private boolean mUseRvBackground;

    public IdDividerGrid(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mSpace = Math.max(1, Math.round(SPACE_DP * density));
        mPaint.setColor(DEFAULT_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void useRvBackgroundColor() {
        mUseRvBackground = true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager
                && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanCount = ((GridLayoutManager) manager).getSpanCount();
            spanIndex = lp.getSpanIndex();
            spanSize = lp.getSpanSize();
        }
        if (spanCount <= 1 || spanSize >= spanCount || spanIndex < 0) {
            outRect.set(0, 0, 0, mSpace);
            return;
        }
        // Each cell gives up the same width, so the columns stay equal.
        int left = spanIndex * mSpace / spanCount;
        int right = mSpace - (spanIndex + spanSize) * mSpace / spanCount;
        outRect.set(left, 0, right, mSpace);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mUseRvBackground) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + mSpace,
                    child.getBottom() + mSpace, mPaint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSpace,
                    child.getBottom(), mPaint);
        }
    }
}

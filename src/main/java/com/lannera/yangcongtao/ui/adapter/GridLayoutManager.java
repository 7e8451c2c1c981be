package com.lannera.yangcongtao.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid manager that sizes itself to show every row at once, for use inside a scrolling parent.
 */
class GridLayoutManager extends android.support.v7.widget.GridLayoutManager {
    final HomeRefreshAdapter adapter;
    private Drawable mDivider;

    public GridLayoutManager(HomeRefreshAdapter adapter, Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.adapter = adapter;
        // Reads the theme's listDivider drawable, whose intrinsic height is added once per row.
        final TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    // It measures itself (onMeasure below). With auto-measure on, RecyclerView calls onMeasure
    // before it has counted a newly set adapter's items, and getViewForPosition(0) throws.
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    // Height = rows * (first child's height + divider height), so the grid fits all items.
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        int counts = getItemCount();
        if (counts == 0) {
            return;
        }
        int spanCount = getSpanCount();
        // Rounds the row count up: 7 items in 3 spans gives 3 rows.
        int line = counts % spanCount == 0 ? counts / spanCount : counts / spanCount + 1;

        // Every row is taken to be as tall as item 0, measured in the grid's own size.
        View view = recycler.getViewForPosition(0);
        if (view != null) {
            measureChild(view, 0, 0);
            int width = View.MeasureSpec.getSize(widthSpec);
            int height = view.getMeasuredHeight() * line;
            // For example, 3 rows of 200 px with a 2 px divider give 3*200 + 3*2 = 606 px.
            setMeasuredDimension(width, height + line * mDivider.getIntrinsicHeight());
        }
    }
}

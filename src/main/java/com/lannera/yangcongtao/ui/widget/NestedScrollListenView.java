/*
 * Forwards the vertical scroll position of a NestedScrollView to a single listener set by
 * setOnScrollListener. Each scroll change reports the new and previous Y offsets, and horizontal
 * offsets are dropped.
 */
package com.lannera.yangcongtao.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class NestedScrollListenView extends NestedScrollView {

    private OnScrollListener onScrollListener;

    public NestedScrollListenView(Context context) {
        super(context);
    }

    public NestedScrollListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollListenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The listener is called without a null check, so setOnScrollListener must run before the
        // view first scrolls.
        onScrollListener.onScrollChanged(t, oldt);
    }

    /**
     * 回调接口
     */
    public interface OnScrollListener {
        /**
         * 回调方法， 返回NestedScrollListenView滑动的Y方向距离
         * @param scrollY 变化后ScrollY
         * @param oldScrollY 变化前ScrollY
         */
        void onScrollChanged(int scrollY, int oldScrollY);
    }


    /**
     * 设置滚动接口
     * @param onScrollListener
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // A later call replaces the earlier listener, since only one is kept.
        this.onScrollListener = onScrollListener;
    }
}

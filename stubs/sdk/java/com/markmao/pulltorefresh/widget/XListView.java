// Stand-in for com.markmao.pulltorefresh.widget.XListView, a pull-to-refresh / load-more ListView
// used by the app's old screens and not served by any Maven repository. Own code written from the
// callers (ui/MainActivity, ui/cart/CartActivity, ui/order/OrderListActivity); the listener
// interface, obfuscated as com.markmao.pulltorefresh.widget.c_2 in the app, is
// XListView.IXListViewListener here.
//
// A ListView with a header row (always position 0, so item positions start at 1) and, once an
// adapter is set, a footer row. Pulling the list down at its top opens the header; let go past
// its full height and the list refreshes (onRefresh) until stopRefresh(). With load-more enabled,
// pulling up at the end past the footer's height, tapping the footer, or (auto-load) scrolling to
// the end loads more (onLoadMore) until stopLoadMore().
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Told when the user asks for a refresh or for the next page. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float DRAG_RATIO = 1.8f;
    private static final int RESET_MILLIS = 400;
    private static final int HEADER_DP = 60;
    private static final int FOOTER_DP = 50;
    private static final int PULL_UP_DP = 50;

    private static final int HEADER_NORMAL = 0;
    private static final int HEADER_READY = 1;
    private static final int HEADER_REFRESHING = 2;

    private IXListViewListener mListener;
    private OnScrollListener mOuterScrollListener;

    private LinearLayout mHeader;
    private TextView mHeaderHint;
    private int mHeaderFullHeight;

    private LinearLayout mFooter;
    private TextView mFooterHint;
    private int mFooterHeight;
    private int mPullUpThreshold;
    private int mFooterPull;
    private boolean mFooterAdded;

    private boolean mPullLoadEnable;
    private boolean mAutoLoadEnable;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private int mHeaderState = HEADER_NORMAL;
    private int mScrollState = SCROLL_STATE_IDLE;

    private float mLastY = -1;
    private Scroller mScroller;
    private boolean mResettingFooter;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);
        mHeaderFullHeight = dp(HEADER_DP);
        mFooterHeight = dp(FOOTER_DP);
        mPullUpThreshold = dp(PULL_UP_DP);

        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mHeaderHint = new TextView(context);
        mHeaderHint.setGravity(Gravity.CENTER);
        mHeader.addView(mHeaderHint, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeaderFullHeight));
        mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setHeaderState(HEADER_NORMAL);
        addHeaderView(mHeader, null, false);

        mFooter = new LinearLayout(context);
        mFooter.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        mFooterHint = new TextView(context);
        mFooterHint.setGravity(Gravity.CENTER);
        mFooter.addView(mFooterHint, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight));
        mFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        updateFooter();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it stays the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooter, null, false);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOuterScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /** Shows the load-more footer and lets the user load the next page. */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        if (!enable) {
            mLoadingMore = false;
        }
        updateFooter();
    }

    /** Loads the next page by itself when the user scrolls to the end of the list. */
    public void setAutoLoadEnable(boolean enable) {
        mAutoLoadEnable = enable;
    }

    /** Ends a refresh: the header closes. */
    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderState(HEADER_NORMAL);
            resetHeaderHeight();
        }
    }

    /** Ends a load-more: the footer is ready again. */
    public void stopLoadMore() {
        if (mLoadingMore) {
            mLoadingMore = false;
            updateFooter();
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    private void setHeaderState(int state) {
        mHeaderState = state;
        if (state == HEADER_REFRESHING) {
            mHeaderHint.setText("正在刷新...");
        } else if (state == HEADER_READY) {
            mHeaderHint.setText("松开刷新数据");
        } else {
            mHeaderHint.setText("下拉刷新");
        }
    }

    private void updateFooter() {
        if (!mPullLoadEnable) {
            setFooterHeight(0);
            return;
        }
        setFooterHeight(mFooterHeight + mFooterPull);
        if (mLoadingMore) {
            mFooterHint.setText("正在加载...");
        } else if (mFooterPull > mPullUpThreshold) {
            mFooterHint.setText("松开载入更多");
        } else {
            mFooterHint.setText("查看更多");
        }
    }

    private int getHeaderHeight() {
        return mHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
    }

    private void setFooterHeight(int height) {
        ViewGroup.LayoutParams lp = mFooter.getLayoutParams();
        lp.height = Math.max(0, height);
        mFooter.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderHeight(getHeaderHeight() + (int) delta);
        if (!mRefreshing) {
            setHeaderState(getHeaderHeight() > mHeaderFullHeight ? HEADER_READY : HEADER_NORMAL);
        }
        setSelection(0);
    }

    /** Closes the header, or while refreshing brings it back to its full height. */
    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        int target = mRefreshing ? mHeaderFullHeight : 0;
        if (mRefreshing && height <= mHeaderFullHeight && height > 0) {
            target = height;
        }
        mResettingFooter = false;
        mScroller.forceFinished(true);
        mScroller.startScroll(0, height, 0, target - height, RESET_MILLIS);
        invalidate();
        if (target == height) {
            setHeaderHeight(target);
        }
    }

    private void resetFooterPull() {
        if (mFooterPull == 0) {
            return;
        }
        mResettingFooter = true;
        mScroller.forceFinished(true);
        mScroller.startScroll(0, mFooterPull, 0, -mFooterPull, RESET_MILLIS);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mResettingFooter) {
                mFooterPull = mScroller.getCurrY();
                updateFooter();
            } else {
                setHeaderHeight(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    private void startRefresh() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        setHeaderState(HEADER_REFRESHING);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mPullLoadEnable || mLoadingMore) {
            return;
        }
        mLoadingMore = true;
        updateFooter();
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private boolean atLastRow() {
        return getCount() > 0 && getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / DRAG_RATIO);
                    return true;
                } else if (mPullLoadEnable && !mLoadingMore && atLastRow() && (mFooterPull > 0 || deltaY < 0)) {
                    mFooterPull = Math.max(0, mFooterPull - (int) (deltaY / DRAG_RATIO));
                    updateFooter();
                    return true;
                }
                break;
            default:
                // ACTION_UP / ACTION_CANCEL: let go.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > mHeaderFullHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                } else if (mFooterPull > 0) {
                    if (mFooterPull > mPullUpThreshold) {
                        startLoadMore();
                    }
                    resetFooterPull();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Auto-load only on the user's own scrolling, not on a layout pass.
        if (mAutoLoadEnable && mScrollState != SCROLL_STATE_IDLE
                && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0) {
            startLoadMore();
        }
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}

/*
 * Arranges item views in rows of up to four. One to four items give a single row. Five to seven
 * give a two-page ViewPager, with the first four items on one page and the rest on the other,
 * above a two-dot indicator that EntryPageChangeListener updates through switchToPoint. Eight or
 * more give two fixed rows and show at most eight items. setItemViews clears the old children and
 * rebuilds. onMeasure sums the child heights, and onLayout stacks the children top to bottom.
 */
package com.braberen.yctlibrary.widget.entry;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braberen.yctlibrary.util.DensityHelper;

import com.braberen.yctlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class EntryViewGroup extends ViewGroup {
    private List<View> itemViews;
    private LinearLayout aboveLayout;
    private LinearLayout aboveSecondLayout;
    private LinearLayout belowLayout;
    private LinearLayout mIndicatorLayout;
    private ViewPager viewPager;
    /**
     * True only in the five-to-seven case. onMeasure and onLayout use it to tell whether viewPager
     * is a child.
     */
    private boolean isPager;

    public EntryViewGroup(Context context) {
        this(context, null);
    }

    public EntryViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EntryViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefAttrs(context);
        initCustomAttrs(context, attrs);
        initLayout(context);
    }

    private void addIndicatorToBelowLayout() {
        mIndicatorLayout = new LinearLayout(getContext());
        mIndicatorLayout.setId(R.id.indicatorLayoutId);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        setupIndicator();
        belowLayout.addView(mIndicatorLayout);
        belowLayout.setGravity(Gravity.CENTER);
    }

    private void addItemsToAboveLayout() {
        int itemCount = itemViews.size();
        if (itemCount >= 4) {
            itemCount = 4;
        }
        aboveLayout.removeAllViews();
        for (int i = 0; i < itemCount; i++) {
            View view = itemViews.get(i);
            aboveLayout.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Adds items at indexes 4 to 7; the cap at 8 leaves any later items out.
     */
    private void addItemsToBelowLayout() {
        int itemCount = itemViews.size();
        if (itemCount >= 8) {
            itemCount = 8;
        }
        belowLayout.removeAllViews();
        for (int i = 4; i < itemCount; i++) {
            belowLayout.addView(itemViews.get(i));
        }
    }

    /**
     * Builds a new padded row holding every item from index 4 on, for use as the pager's second
     * page. With five to seven items, that is one to three views.
     */
    private LinearLayout getAboveSecondLayout() {

        LinearLayout aboveSecondLayout = getContentLayout(getContext(), 30, 21);
        int itemCount = itemViews.size();
        aboveSecondLayout.removeAllViews();
        for (int i = 4; i < itemCount; i++) {
            aboveSecondLayout.addView(itemViews.get(i));
        }
        return aboveSecondLayout;
    }

    /**
     * top and down are padding in raw pixels, not dp.
     */
    private LinearLayout getContentLayout(Context context, int top, int down) {
        LinearLayout result = new LinearLayout(context);
        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        result.setLayoutParams(param);
        result.setPadding(0, top, 0, down);
        return result;
    }

    private void initCustomAttrs(Context context, AttributeSet attrs) {

    }

    private void initDefAttrs(Context context) {

    }

    private void initLayout(Context context) {

        // aboveLayout is made once and reused by every setItemViews call, while belowLayout is
        // replaced in setupSecondLayout.
        aboveLayout = getContentLayout(context, 30, 21);
        aboveLayout.setOrientation(LinearLayout.HORIZONTAL);
        belowLayout = new LinearLayout(context);
        belowLayout.setOrientation(LinearLayout.HORIZONTAL);

    }

    /**
     * 每个子view分得屏幕宽度的四分之一，
     * 多出自身宽度的部分平分为左右外边距
     */
    private void resetChildItemMarginParam() {
        // itemViews stays null until setItemViews runs, and onMeasure can reach this before then.
        if (itemViews == null) {
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            View child = itemViews.get(i);
            int width = child.getWidth();
            // Uses the width from the measureChildren pass in onMeasure. For example, a screen
            // width of 1080 gives a 270 px slot, and a 190 px child gets a margin of 80, split as
            // 40 on each side. A child wider than its slot gets negative margins.
            width = child.getMeasuredWidth();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = (DensityHelper.getScreenWidth(getContext()) / 4 - width);
            params.setMargins(margin / 2, 0, margin / 2, 0);
            // These new params replace the ones given when the child was added, and the margins
            // apply at the next layout pass.
            child.setLayoutParams(params);
        }

    }

    /**
     * In the single-row case aboveLayout becomes the only child, which is what sends onLayout to
     * its single-child branch.
     */
    private void resetFirstLayout() {
        aboveLayout.setPadding(0, 30, 0, 30);
        addItemsToAboveLayout();
        addView(aboveLayout);
    }

    private void setupIndicator() {
        mIndicatorLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 5, 0);
        // Exactly two dots are made, matching the two pages built in setupViewPager, and the first
        // starts enabled as the selected one.
        for (int i = 0; i < 2; i++) {
            ImageView ivPoint = new ImageView(getContext());
            ivPoint.setLayoutParams(params);
            ivPoint.setImageResource(R.drawable.selector_entry_point);
            ivPoint.setEnabled(i == 0);
            mIndicatorLayout.addView(ivPoint);
        }
        mIndicatorLayout.invalidate();
    }

    private void setupLayout() {
        if (itemViews == null || itemViews.size() <= 0) {
            return;
        }
        int itemSize = itemViews.size();
        if (itemSize > 4) {
            if (itemSize < 8) {
                isPager = true;
                setupViewPager();
                // setupSecondLayout replaces belowLayout, so it must run before belowLayout is
                // added on the next lines.
                setupSecondLayout(true);
                addView(viewPager);
                addView(belowLayout);
            } else {
                isPager = false;
                setupSecondLayout(false);
                addView(aboveLayout);
                addView(belowLayout);
            }
        } else {
            isPager = false;
            resetFirstLayout();
        }
    }

    /**
     * Each call replaces belowLayout with a new padded row, and the old row is dropped. With an
     * indicator, the row holds the dots with padding 0 on top and 21 below. Otherwise it holds
     * items five to eight, with padding 21 on top and 30 below.
     */
    private void setupSecondLayout(boolean hasIndicator) {
        addItemsToAboveLayout();
        if (hasIndicator) {
            belowLayout = getContentLayout(getContext(), 0, 21);
            addIndicatorToBelowLayout();
        } else {
            belowLayout = getContentLayout(getContext(), 21, 30);
            addItemsToBelowLayout();
        }

    }

    private void setupViewPager() {
        viewPager = new CustomViewPager(this, getContext());
        // Height is fixed at 95 dp converted for the display density; at density 2.0 that is 190
        // px.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, getContext().getResources().getDisplayMetrics()));
        viewPager.setLayoutParams(layoutParams);
        aboveSecondLayout = getAboveSecondLayout();
        List<View> viewList = new ArrayList<>();
        // aboveLayout is still empty here. setupSecondLayout fills it right after this method
        // returns, and the list holds the same object, so page one shows those items.
        viewList.add(aboveLayout);
        viewList.add(aboveSecondLayout);
        EntryPagerAdapter adapter = new EntryPagerAdapter(this, viewList);
        viewPager.setAdapter(adapter);
        // The listener gets a page count of 2, so its modulo maps positions onto the two dots.
        viewPager.setOnPageChangeListener(new EntryPageChangeListener(this, viewList.size()));
        // setNestedScrollingEnabled is only available from API level 21.
        if (Build.VERSION.SDK_INT >= 21) {
            viewPager.setNestedScrollingEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top = 0;
        // A single child occurs only in the one-to-four item case, where that child is
        // aboveLayout.
        if (getChildCount() == 1) {
            int childWidth = aboveLayout.getMeasuredWidth();
            int childHeight = aboveLayout.getMeasuredHeight();
            aboveLayout.layout(left, top, left + childWidth, top + childHeight);
        } else {
            if (isPager) {
                int childWidth = viewPager.getMeasuredWidth();
                int childHeight = viewPager.getMeasuredHeight();
                viewPager.layout(left, top, left + childWidth, top + childHeight);
                // Each later child starts where the previous one ended, so the children stack with
                // no gap.
                top = top + childHeight;
                childWidth = belowLayout.getMeasuredWidth();
                childHeight = belowLayout.getMeasuredHeight();

                belowLayout.layout(left, top, left + childWidth, top + childHeight);
            } else {
                int childWidth = aboveLayout.getMeasuredWidth();
                int childHeight = aboveLayout.getMeasuredHeight();
                aboveLayout.layout(left, top, left + childWidth, top + childHeight);
                top = top + childHeight;
                childWidth = belowLayout.getMeasuredWidth();
                childHeight = belowLayout.getMeasuredHeight();
                belowLayout.layout(left, top, left + childWidth, top + childHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Each child is measured against this view's own specs, so it can use the full available
        // size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        resetChildItemMarginParam();
        if (isPager) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        int height = 0;
        int maxWidth = 0;
        int count = getChildCount();
        // Width is the widest child and height is the sum of the children, matching the stacking
        // in onLayout. For example, a 190 px pager over a 40 px indicator row gives 230 px.
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            maxWidth = Math.max(maxWidth, width);
            height += view.getMeasuredHeight();
        }
        int resultWidth = 0;
        int resultHeight = 0;

        switch (widthMode) {
            case MeasureSpec.EXACTLY: {
                resultWidth = widthSize;
                break;
            }
            case MeasureSpec.AT_MOST:
                // AT_MOST uses the content width, capped at the limit.
                resultWidth = Math.min(maxWidth, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                resultWidth = maxWidth;
                break;
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY: {
                resultHeight = heightSize;
                break;
            }
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST: {
                resultHeight = height;
                break;
            }

        }

        setMeasuredDimension(resultWidth, resultHeight);

    }

    public void setItemViews(List<View> itemViews) {
        // Every container is emptied before the new list is used, so views from the previous call
        // are detached and can be attached again.
        removeAllViews();
        aboveLayout.removeAllViews();
        belowLayout.removeAllViews();
        if (aboveSecondLayout != null) {
            aboveSecondLayout.removeAllViews();
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        this.itemViews = itemViews;
        setupLayout();
    }

    /**
     * Disables every dot, then enables the one at selectIndex. selectIndex must be below the dot
     * count, which is two. mIndicatorLayout exists only after the pager case has been set up.
     */
    public void switchToPoint(int selectIndex) {
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            View view = mIndicatorLayout.getChildAt(i);
            view.setEnabled(false);
        }
        View view = mIndicatorLayout.getChildAt(selectIndex);
        view.setEnabled(true);
    }
}

/*
 * Carousel of caller-supplied views: a BannerViewPager fills the layout and a row of indicator
 * dots sits over it, placed by mIndicatorGravity. setViews must be called with the pages; it
 * installs AdsPagerAdapter and AdsPageChangeListener, builds one dot per page and, when auto play
 * applies, jumps to a huge middle position so paging appears endless. AutoPlayHandler advances one
 * page per interval, and touches, detaching and visibility changes stop and restart it through the
 * mIsAutoPlaying flag.
 */
package com.braberen.yctlibrary.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.braberen.yctlibrary.R;

import java.util.List;

public class AdsBanner extends RelativeLayout {
    private static final String TAG = AdsBanner.class.getSimpleName();
    /**
     * Message code for the auto-play tick; AutoPlayHandler reposts the literal 1000, so the two
     * must stay equal for stopAutoPlay's removeMessages to catch reposted ticks.
     */
    private static final int WHAT_AUTO_PLAY = 1000;
    private static final int RELATIVE_WRAP_CONTENT = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private static final int LAYOUT_WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
    private static final int LAYOUT_MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Package-private so AutoPlayHandler and AdsPageChangeListener can drive the pager and the
     * dots directly.
     */
    BannerViewPager mViewPager;
    LinearLayout mIndicatorLayout;
    private List<View> mItemViews;
    private int mIndicatorLeftRightMargin;
    private int mIndicatorTopBottomMargin;
    private int mIndicatorLayoutPadding;
    private int mIndicatorGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    /**
     * switchToPoint marks one dot enabled and the rest disabled, so the drawable's enabled state
     * is what sets the current dot apart.
     */
    private int mPointDrawableResId = R.drawable.selector_bgabanner_point;
    private Drawable mPointDrawable;
    /**
     * mAutoPlayEnabled holds the configured setting and mAutoPlayable the effective one,
     * recomputed in setupItemViews and read by AdsPagerAdapter to choose an endless count;
     * mIsAutoPlaying tracks whether a tick is pending so start and stop are no-ops when already in
     * that state.
     */
    boolean mAutoPlayable = true;
    private boolean mAutoPlayEnabled = true;
    private boolean mIsAutoPlaying = false;
    /**
     * Delay in milliseconds between auto-play ticks, three seconds by default.
     */
    int mAutoPlayInterval = 3000;
    private int mTransitionDuration = 800;
    /**
     * Built with the no-argument Handler constructor, so ticks run on the thread that creates the
     * banner.
     */
    Handler mAutoPlayHandler = new AutoPlayHandler(this);

    public AdsBanner(Context context) {
        // This constructor builds no pager or indicator row, which setViews needs; banners must
        // come from the attribute constructors.
        super(context);
    }

    public AdsBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultAttrs(context);
        initCustomAttrs(context, attrs);
        initLayout(context);
    }

    public static int dp2px(Context context, float dp) {
        // Converts density-independent pixels to pixels, truncating; e.g. 10dp at density 3.0
        // gives 30.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        // Like dp2px, but for scaled pixels, which also follow the user's font size setting.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * get Custom attributes of this view
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    private void initCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdsBanner);
        int indexCount = ta.getIndexCount();
        // Iterates only the attributes actually present, so absent ones keep the values from
        // initDefaultAttrs, which must therefore run first as the constructor does.
        for (int i = 0; i < indexCount; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.AdsBanner_pointDrawable) {
                mPointDrawableResId = ta.getResourceId(attr, R.drawable.selector_bgabanner_point);
            } else if (attr == R.styleable.AdsBanner_indicatorGravity) {
                mIndicatorGravity = ta.getInt(attr, mIndicatorGravity);
            } else if (attr == R.styleable.AdsBanner_indicatorTopBottomMargin) {
                mIndicatorTopBottomMargin = ta.getDimensionPixelSize(attr, mIndicatorTopBottomMargin);
            } else if (attr == R.styleable.AdsBanner_indicatorLeftRightMargin) {
                mIndicatorLeftRightMargin = ta.getDimensionPixelSize(attr, mIndicatorLeftRightMargin);
            } else if (attr == R.styleable.AdsBanner_indicatorLayoutPadding) {
                mIndicatorLayoutPadding = ta.getDimensionPixelSize(attr, mIndicatorLayoutPadding);
            } else if (attr == R.styleable.AdsBanner_autoPlayable) {
                // Sets both flags; setupItemViews later lowers only the effective one when there
                // are fewer than two pages.
                mAutoPlayable = mAutoPlayEnabled = ta.getBoolean(attr, mAutoPlayable);
            } else if (attr == R.styleable.AdsBanner_autoPlayInterval) {
                mAutoPlayInterval = ta.getInteger(attr, mAutoPlayInterval);
            } else if (attr == R.styleable.AdsBanner_indicatorLayoutPadding) {
                mTransitionDuration = ta.getDimensionPixelSize(attr, mTransitionDuration);
            }
        }
    }

    private void initDefaultAttrs(Context context) {
        mIndicatorLeftRightMargin = dp2px(context, 3);
        mIndicatorTopBottomMargin = dp2px(context, 6);
        mIndicatorLayoutPadding = dp2px(context, 10);
        mPointDrawable = new ColorDrawable(Color.parseColor("#44aaaaaa"));
    }

    private void initLayout(Context context) {
        mViewPager = new BannerViewPager(context);
        addView(mViewPager, new LayoutParams(LAYOUT_MATCH_PARENT, LAYOUT_MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setId(R.id.indicatorLayoutId);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);//indicator horizontal
        LayoutParams layoutParams = new LayoutParams(RELATIVE_WRAP_CONTENT, RELATIVE_WRAP_CONTENT);
        // Rules are added after addView and still apply, because RelativeLayout reads them from
        // this same params object at layout time.
        addView(mIndicatorLayout, layoutParams);

        //set the position of indicator layout.bottom or top
        if ((mIndicatorGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) layoutParams.addRule(ALIGN_PARENT_TOP);
        else layoutParams.addRule(ALIGN_PARENT_BOTTOM);

        //set the position of indicator layout.left or right or center horizontal
        int indicatorHorizontalGravity = mIndicatorGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        // Only LEFT or RIGHT pins the row to a side; any other horizontal gravity, including the
        // default CENTER_HORIZONTAL, centers it. Vertically, only TOP moves it up and everything
        // else aligns to the bottom.
        if (indicatorHorizontalGravity == Gravity.LEFT)
            layoutParams.addRule(ALIGN_PARENT_LEFT);
        else if (indicatorHorizontalGravity == Gravity.RIGHT)
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
        else layoutParams.addRule(CENTER_HORIZONTAL);
    }

    /**
     * handle the auto play.if the view is auto play ,the current item will be a large position in the middle that is a multiple of the item count, and to start autoplay
     */
    private void processAutoPlay() {
        if (mAutoPlayable) {
            // Picks the largest multiple of the page count not above Integer.MAX_VALUE/2, so the
            // pager starts on page 0 with about a billion pages on either side. E.g. with 4 pages:
            // 1073741823 - 1073741823 % 4 = 1073741823 - 3 = 1073741820, and 1073741820 % 4 = 0.
            int dest = (Integer.MAX_VALUE >> 1) - (Integer.MAX_VALUE >> 1) % mItemViews.size();
            mViewPager.setCurrentItem(dest);
            startAutoPlay();
        } else if (mIndicatorLayout.getVisibility() == View.VISIBLE)
            switchToPoint(0);//the first point will be selected if view is not autoplayable
    }

    private void setupIndicator() {
        mIndicatorLayout.removeAllViews();
        // One LayoutParams object is shared by every dot, so all dots get the same margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LAYOUT_WRAP_CONTENT, LAYOUT_WRAP_CONTENT);
        layoutParams.setMargins(mIndicatorLeftRightMargin, mIndicatorTopBottomMargin, mIndicatorLeftRightMargin, mIndicatorTopBottomMargin);
        int currentSize = mItemViews.size();
        // A single page, or an empty list, gets no dots and the row is hidden; INVISIBLE keeps its
        // space in the layout.
        if (currentSize > 1) {
            mIndicatorLayout.setVisibility(VISIBLE);
            for (int i = 0; i < currentSize; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(layoutParams);
                imageView.setImageResource(mPointDrawableResId);
                mIndicatorLayout.addView(imageView);
            }
        } else mIndicatorLayout.setVisibility(INVISIBLE);//if there is only one point,not to show it
        mIndicatorLayout.invalidate();//refresh the Layout
    }

    private void setupItemViews(List<View> items) {
        // The list is kept by reference and shared with the adapter, while AdsPageChangeListener
        // only gets its size when setViews runs.
        mItemViews = items;
        // Auto play follows the configured setting, but only for two or more items.
        mAutoPlayable = mAutoPlayEnabled && mItemViews.size() >= 2;
    }

    private void setupViewPager() {
        mViewPager.setAdapter(new AdsPagerAdapter(this, mItemViews));
        // The page count is fixed at this point, so a changed list needs another setViews call.
        mViewPager.setOnPageChangeListener(new AdsPageChangeListener(this, mItemViews.size()));
        // Turned off on API 21 and later, where the method exists, so the pager takes no part in
        // nested scrolling with its parents.
        if (Build.VERSION.SDK_INT >= 21) mViewPager.setNestedScrollingEnabled(false);
    }

    /**
     * start to auto play
     */
    private void startAutoPlay() {
        // A second call while playing posts no extra tick; two queued ticks would each repost and
        // double the paging speed.
        if (mAutoPlayable && !mIsAutoPlaying) {
            mIsAutoPlaying = true;
            mAutoPlayHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, mAutoPlayInterval);
        }
    }

    /**
     * stop to auto play
     */
    private void stopAutoPlay() {
        // Removing the queued tick halts the chain, because handleMessage reposts only when it
        // runs.
        if (mAutoPlayable && mIsAutoPlaying) {
            mIsAutoPlaying = false;
            mAutoPlayHandler.removeMessages(WHAT_AUTO_PLAY);
        }
    }

    /**
     * receive the touch event.stopAutoPlay when the user touch the banner.startAutoPlay when user not to touch the banner
     *
     * @param ev MotionEvent
     * @return whether the event is spent
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only when auto play applies: a press stops the timer, and release or cancel restarts it
        // with a full interval, so pages don't change under a finger. The event still goes on to
        // the children afterwards.
        if (mAutoPlayable) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    startAutoPlay();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick chain so the handler doesn't keep advancing a detached pager.
        stopAutoPlay();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // GONE matches neither branch, so hiding the banner with GONE leaves auto play running.
        if (visibility == VISIBLE) {
            startAutoPlay();
        } else if (visibility == INVISIBLE) {
            stopAutoPlay();
        }
    }

    /**
     * set the current item
     *
     * @param index the index of the item
     */
    public void setCurrentItem(int index) {
        // With endless paging, moves from the current huge position to the nearest one whose
        // remainder is index, one page at a time without animation; e.g. at 1073741820 with 4
        // pages, index 2 gives offset 2 and ends at 1073741822. The timer is then restarted so the
        // next tick waits a full interval. Without auto play, index is the pager position itself.
        if (mAutoPlayable) {
            int currentItem = mViewPager.getCurrentItem();
            int offset = index - (currentItem % mItemViews.size());
            if (offset < 0) {
                for (int i = -1; i >= offset; i--) {
                    mViewPager.setCurrentItem(currentItem + i, false);
                }
            } else if (offset > 0) {
                for (int i = 1; i <= offset; i++) {
                    mViewPager.setCurrentItem(currentItem + i, false);
                }
            }
            stopAutoPlay();
            startAutoPlay();
        } else {
            mViewPager.setCurrentItem(index, false);
        }
    }

    /**
     * set the views to banner view pager
     *
     * @param views The custom layout views aggregation
     */
    public void setViews(List<View> views) {
        // Order matters: setupItemViews fixes mAutoPlayable before the adapter reads it for
        // getCount, the dots must exist before processAutoPlay selects one, and the jump to the
        // middle needs the adapter installed.
        setupItemViews(views);
        setupViewPager();
        setupIndicator();
        processAutoPlay();
    }

    /**
     * judge which point will be selected
     *
     * @param currentItem The current item
     */
    public void switchToPoint(int currentItem) {
        // Disables every dot, then enables the one at currentItem, which must be a valid dot index
        // from 0 to the page count minus 1.
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) mIndicatorLayout.getChildAt(i).setEnabled(false);
        mIndicatorLayout.getChildAt(currentItem).setEnabled(true);
    }
}

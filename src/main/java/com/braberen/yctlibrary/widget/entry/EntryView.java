/*
 * Lays out a list of item views as equal-width columns. Four or fewer go in a single row in this
 * view. More than four go either into one horizontally scrolling row or into two rows, depending
 * on the scrollable XML attribute. The constructor sets defaults, then reads attributes, then
 * builds two reusable rows and a scroll view. setViews picks the arrangement from the item count
 * and rebuilds the children on each call.
 */
package com.braberen.yctlibrary.widget.entry;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.braberen.yctlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class EntryView extends LinearLayout {
    private LinearLayout mFirstRowLayout;
    private LinearLayout mSecondRowLayout;
    private HorizontalScrollView mScrollView;
    /**
     * Read from the EntryView_scrollable attribute; it stays false when the attribute is absent.
     */
    private boolean mScrollable;

    public EntryView(Context context) {
        this(context, null);
    }

    public EntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults must be set before attributes are read so the attributes can override them, and the
     * rows must exist before setViews runs.
     */
    public EntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaultAttrs(context);
        initCustomAttrs(context, attrs);
        initLayout(context);
    }

    private void addItemToFirstLayout(List<View> items) {
        addItemToLayout(mFirstRowLayout, items);
    }

    /**
     * Each item gets zero width and weight 1. With the parent's weight sum equal to the item
     * count, every item gets an equal share of the width.
     */
    private void addItemToLayout(LinearLayout layout, List<View> items) {
        for (View item : items) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            param.weight = 1;
            layout.addView(item, param);
        }
    }

    private void addItemToSecondLayout(List<View> items) {
        addItemToLayout(mSecondRowLayout, items);
    }

    /**
     * Places up to four items directly in this view. One item is centred at its own size, two to
     * four share the width equally, and an empty list leaves the view empty. The rows are cleared
     * so that items they held from an earlier call can be attached here.
     */
    private void addItemsToRoot(List<View> items) {
        setOrientation(HORIZONTAL);
        setWeightSum(items.size());
        removeAllViews();
        mFirstRowLayout.removeAllViews();
        mSecondRowLayout.removeAllViews();

        int itemSize = items.size();
        if (itemSize == 1) {
            View item = items.get(0);
            LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            addView(item, param);
        } else if (itemSize > 1 && itemSize <= 4) {
            addItemToLayout(this, items);
        }
    }

    /**
     * Splits items over the two rows. Five or six items put three on top and the rest below, so 5
     * gives 3+2. Seven or more put four on top and up to four below, so 7 gives 4+3 and 10 gives
     * 4+4, and items past the eighth are not shown. Fewer than five leave both rows empty.
     */
    private void addItemsToTwoLayout(List<View> items) {
        List<View> firstItems = new ArrayList<>();
        List<View> secondItems = new ArrayList<>();
        int index;
        int first;
        int second = 0;
        int itemSize = items.size();
        if (itemSize == 5 || itemSize == 6) {
            first = 3;
            second = itemSize - first;
        } else if (itemSize > 6) {
            int remainingSize = itemSize - 4;
            if (remainingSize > 4) {
                second = 4;
            } else {
                second = remainingSize;
            }
            first = 4;
        } else {
            first = 0;
        }
        for (index = 0; index < first; index++) {
            firstItems.add(index, items.get(index));
        }
        mFirstRowLayout.removeAllViews();
        mFirstRowLayout.setWeightSum(first);
        addItemToFirstLayout(firstItems);
        for (index = 0 + first; index < first + second; index++) {
            // Subtracting the first row's size restarts the index at zero for the second row.
            secondItems.add(index - firstItems.size(), items.get(index));
        }
        mSecondRowLayout.removeAllViews();
        mSecondRowLayout.setWeightSum(second);
        addItemToSecondLayout(secondItems);
    }

    /**
     * Puts every item in the first row inside the scroll view. Emptying this view and the scroll
     * view first detaches the row from any earlier parent, so it can be added again.
     */
    private void addScrollLayoutToRoot(List<View> items) {
        removeAllViews();
        mFirstRowLayout.removeAllViews();
        addItemToFirstLayout(items);
        mScrollView.removeAllViews();
        mScrollView.addView(mFirstRowLayout);
        addView(mScrollView);
    }

    /**
     * Both rows hold the one LayoutParams object made in initLayout, so these settings land on the
     * same object. The method also reads this view's own layout params, so this view must already
     * have them, for example from being added to a parent.
     */
    private void addTwoLayoutToRoot(List<View> items) {
        removeAllViews();
        addItemsToTwoLayout(items);
        LinearLayout.LayoutParams firstLayoutParams = (LinearLayout.LayoutParams) mFirstRowLayout.getLayoutParams();
        firstLayoutParams.weight = 1;
        firstLayoutParams.width = LayoutParams.MATCH_PARENT;
        firstLayoutParams.height = LayoutParams.WRAP_CONTENT;

        LinearLayout.LayoutParams secondLayoutParams = (LinearLayout.LayoutParams) mSecondRowLayout.getLayoutParams();
        secondLayoutParams.weight = 1;
        secondLayoutParams.width = LayoutParams.MATCH_PARENT;
        secondLayoutParams.height = LayoutParams.WRAP_CONTENT;
        int height = LayoutParams.WRAP_CONTENT;
        getLayoutParams().height = height;
        addView(mFirstRowLayout, firstLayoutParams);
        addView(mSecondRowLayout, secondLayoutParams);
    }

    private void initCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EntryView);

        for (int i = 0, n = ta.getIndexCount(); i < n; ++i) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.EntryView_scrollable) {
                boolean scrollable = ta.getBoolean(attr, mScrollable);
                mScrollable = scrollable;
            }
        }

        // The TypedArray must not be read after it is recycled.
        ta.recycle();
    }

    private void initDefaultAttrs(Context context) {
        mScrollable = false;
        setOrientation(VERTICAL);

    }

    private void initLayout(Context context) {
        // Both rows share this single params instance, so a change made through one row affects
        // the other.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mFirstRowLayout = new LinearLayout(context);
        mFirstRowLayout.setOrientation(HORIZONTAL);
        mFirstRowLayout.setLayoutParams(layoutParams);
        mSecondRowLayout = new LinearLayout(context);
        mSecondRowLayout.setOrientation(HORIZONTAL);
        mSecondRowLayout.setLayoutParams(layoutParams);
        mScrollView = new HorizontalScrollView(getContext());
    }

    public void setViews(List<View> items) {
        // More than four items go to the scroll row or the two rows; four or fewer go straight
        // into this view.
        if (items.size() > 4) {
            if (mScrollable) {
                addScrollLayoutToRoot(items);
            } else {
                addTwoLayoutToRoot(items);
            }
        } else {
            addItemsToRoot(items);
        }
        invalidate();
    }
    
}

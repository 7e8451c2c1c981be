/*
 * Shows recommendations fetched for the host activity's mTalentId in the inherited RecyclerView.
 * onCreate sets layout type 1 and span count 2, and onCreateView inflates the layout.
 * onActivityCreated binds the host activity and loading view, starts the request and adds the
 * spacing decoration. The request runs asynchronously, and a successful response builds the
 * adapter from the result and swaps the loading view for the list. The nested decoration spaces
 * items by the size of the theme's list divider, which it makes fully transparent, so gaps appear
 * but no divider line is visible.
 */
package com.lannera.yangcongtao.ui.talent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ItemDecoration;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.support.v7.widget.RecyclerView.LayoutParams;
import android.support.v7.widget.RecyclerView.State;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.TalentProduct;
import com.lannera.yangcongtao.api.TalentProduct.TalentRecommendList;
import com.lannera.yangcongtao.ui.fragment.BaseRvFragment;

public class TalentRecommendFragment extends BaseRvFragment {
    private static final String PAGE_TAG = "Talent_Recommend";
    private TalentHomeActivity mActivity;
    View loadingView;

    /**
     * Shows the loading view, then issues the TalentProduct request for mActivity.mTalentId;
     * mActivity and loadingView must already be set, which onActivityCreated does before calling
     * this.
     */
    public void loadTalentRecommend() {
        loadingView.setVisibility(View.VISIBLE);
        new TalentProduct(new Response.Listener<TalentRecommendList>() {
            @Override
            public void onResponse(TalentRecommendList response) {
                // Only a ret of 0 builds the adapter and hides the loading view; any other ret,
                // like a call to the empty error listener below, leaves the loading view shown and
                // the adapter unchanged.
                if (response.ret == 0) {
                    mAdapter = new TalentRecommendAdapter(response);
                    setRvAdapter(mAdapter);
                    loadingView.setVisibility(View.GONE);
                    showRecyclerView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, mActivity.mTalentId).execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the fragment is hosted by any other activity; the instance
        // supplies mTalentId and serves as the decoration's Context.
        mActivity = (TalentHomeActivity) getActivity();
        loadingView = fv(R.id.include_loading_layout_rl);
        // Must follow the two assignments above, since the request reads mActivity.mTalentId and
        // the response handler uses loadingView.
        loadTalentRecommend();
        this.recyclerView.addItemDecoration(new DividerGridItemDecoration(this, this.mActivity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutType(1);
        setSpanCount(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment framework adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_talent_recommend, container, false);
        return rootView;
    }

    /**
     * Spaces grid items by the intrinsic width and height of the theme's listDivider drawable:
     * getItemOffsets reserves left, top, right and bottom gaps from an item's row and column, and
     * onDraw paints a bar below and to the right of each visible child.
     */
    public static class DividerGridItemDecoration extends ItemDecoration {
        private final int[] ATTRS;
        private final TalentRecommendFragment fragment;
        private Drawable mDivider;

        public DividerGridItemDecoration(TalentRecommendFragment classObject, Context context) {
            this.ATTRS = new int[]{android.R.attr.listDivider};
            this.fragment = classObject;
            TypedArray a = context.obtainStyledAttributes(this.ATTRS);
            // getDrawable(0) reads the only requested attribute; if the theme defines no
            // listDivider it returns null and the next line throws a NullPointerException.
            this.mDivider = a.getDrawable(0);
            // Alpha 0 makes every draw fully transparent, so the drawable's intrinsic size only
            // serves as spacing in getItemOffsets.
            this.mDivider.setAlpha(0);
            a.recycle();
        }

        /**
         * Returns the span count of a GridLayoutManager or StaggeredGridLayoutManager, and -1 for
         * any other layout manager.
         */
        private int getSpanCount(RecyclerView parent) {
            int spanCount = -1;
            LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            }
            return spanCount;
        }

        /**
         * Only adapter position 0 under a GridLayoutManager counts as the first row here; the
         * other first-row cells fall to isFirstRawlastclown or the later branches of
         * getItemOffsets.
         */
        private boolean isFirstRaw(RecyclerView parent, int pos, int spanCount, int childCount) {
            LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager && pos == 0) {
                return true;
            }
            return false;
        }

        private boolean isFirstRawlastclown(RecyclerView parent, int pos, int spanCount, int childCount) {
            boolean result = false;
            LayoutManager layoutManager = parent.getLayoutManager();
            // With span 2 this matches position 1 only: (1 + 1) % 2 == 0 makes it the last column,
            // and 1 == 2 - 1 places it in the first row.
            if (layoutManager instanceof GridLayoutManager && isLastColum(parent, pos, spanCount, childCount - (childCount % spanCount)) && pos == spanCount - 1) {
                result = true;
            }
            return result;
        }

        /**
         * Under a GridLayoutManager or a vertical (orientation 1) StaggeredGridLayoutManager, a
         * position is in the last column when pos + 1 is a multiple of the span; in a horizontal
         * staggered grid rows and columns swap, so the last-row test is used instead.
         */
        private boolean isLastColum(RecyclerView parent, int pos, int spanCount, int childCount) {
            LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == 1) {
                    if ((pos + 1) % spanCount == 0) {
                        return true;
                    }
                } else if (pos >= childCount - (childCount % spanCount)) {
                    return true;
                }
            }
            return false;
        }

        private boolean isLastRaw(RecyclerView parent, int pos, int spanCount, int childCount) {
            LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // Only items past the last complete row match: with span 2 and 5 items, 5 - 5 % 2
                // = 4, so only position 4 matches; with 6 items the threshold is 6 and no position
                // matches.
                if (pos >= childCount - (childCount % spanCount)) {
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == 1) {
                    if (pos >= childCount - (childCount % spanCount)) {
                        return true;
                    }
                } else if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Bar below each visible child, from its left margin edge to its right margin edge plus
         * one divider width, and one divider height tall.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int left = child.getLeft() - ((LayoutParams) child.getLayoutParams()).leftMargin;
                int right = child.getRight() + ((LayoutParams) child.getLayoutParams()).rightMargin + this.mDivider.getIntrinsicWidth();
                int top = child.getBottom() + ((LayoutParams) child.getLayoutParams()).bottomMargin;
                this.mDivider.setBounds(left, top, right, top + this.mDivider.getIntrinsicHeight());
                this.mDivider.draw(c);
            }
        }

        /**
         * Bar to the right of each visible child, spanning its height including vertical margins,
         * and one divider width wide.
         */
        public void drawVertical(Canvas c, RecyclerView parent) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int top = child.getTop() - ((LayoutParams) child.getLayoutParams()).topMargin;
                int bottom = child.getBottom() + ((LayoutParams) child.getLayoutParams()).bottomMargin;
                int left = child.getRight() + ((LayoutParams) child.getLayoutParams()).rightMargin;
                this.mDivider.setBounds(left, top, left + this.mDivider.getIntrinsicWidth(), bottom);
                this.mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int spanCount = getSpanCount(parent);
            // Uses the adapter's total item count, not the visible child count, so the row tests
            // refer to the whole list.
            int childCount = parent.getAdapter().getItemCount();
            if (isLastRaw(parent, itemPosition, spanCount, childCount)) {
                outRect.set(this.mDivider.getIntrinsicWidth(), 0, this.mDivider.getIntrinsicWidth(), this.mDivider.getIntrinsicHeight());
            } else if (isFirstRaw(parent, itemPosition, spanCount, childCount)) {
                outRect.set(this.mDivider.getIntrinsicWidth(), this.mDivider.getIntrinsicHeight(), this.mDivider.getIntrinsicWidth(), this.mDivider.getIntrinsicHeight());
            } else if (isFirstRawlastclown(parent, itemPosition, spanCount, childCount)) {
                outRect.set(0, this.mDivider.getIntrinsicHeight(), this.mDivider.getIntrinsicWidth(), this.mDivider.getIntrinsicHeight());
            } else if (isLastColum(parent, itemPosition, spanCount, childCount)) {
                outRect.set(0, 0, this.mDivider.getIntrinsicWidth(), this.mDivider.getIntrinsicHeight());
            } else {
                outRect.set(this.mDivider.getIntrinsicWidth(), 0, this.mDivider.getIntrinsicWidth(), this.mDivider.getIntrinsicHeight());
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            // ItemDecoration.onDraw runs before the items are drawn, so these bars lie beneath the
            // items.
            drawHorizontal(c, parent);
            drawVertical(c, parent);
        }
    }
}

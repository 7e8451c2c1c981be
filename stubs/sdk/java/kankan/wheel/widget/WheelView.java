// Stand-in for kankan.wheel.widget.WheelView of the android-wheel widget (not served by any Maven
// repository). Own code written from its callers, ui/widget/popupwindow/AreaSelectPopupWindow and
// PersonalSelectPopupWindow: a vertical picker wheel that shows a few rows of its adapter around
// the current one, scrolls with the finger, flings, settles on the row nearest the centre and tells
// its changing listeners each time the current row changes (also when set by setCurrentItem).
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

    private static final int TEXT_SP = 18;
    private static final float ROW_TO_TEXT = 2.2f;
    private static final int SETTLE_MILLIS = 300;
    private static final int CURRENT_COLOR = 0xFF333333;
    private static final int OTHER_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private int mRowHeight;

    /** How far the rows are moved from rest, in pixels; positive means moved down. */
    private int mScrollingOffset;
    private GestureDetector mGestures;
    private Scroller mScroller;
    private int mLastScrollerY;
    private boolean mSettling;

    /**
     * This stub has only this constructor, so the wheel can be inflated from a layout but not
     * built with new WheelView(context). android-wheel's WheelView also offers the one-argument
     * and three-argument constructors.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SP,
                getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mRowHeight = Math.max(1, Math.round(mTextPaint.getTextSize() * ROW_TO_TEXT));
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                mSettling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int count = itemsCount();
                // Rows the wheel may still travel each way, in pixels.
                int up = (count - 1 - mCurrentItem) * mRowHeight + mScrollingOffset;
                int down = mCurrentItem * mRowHeight - mScrollingOffset;
                mLastScrollerY = 0;
                mSettling = false;
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -up, down);
                postInvalidate();
                return true;
            }
        });
        mGestures.setIsLongpressEnabled(false);
    }

    // ---- what the callers use ----

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        int count = itemsCount();
        // A new adapter keeps the current row when it still exists (no change is reported).
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        mScrollingOffset = 0;
        mScroller.forceFinished(true);
        requestLayout();
        invalidate();
    }

    /** Selects row index; ignored without an adapter or out of range. Listeners hear a change. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0 || index < 0 || index >= count) {
            return;
        }
        mScroller.forceFinished(true);
        mScrollingOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            notifyChanged(old, index);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    /** Number of rows shown (the current one in the middle). */
    public void setVisibleItems(int count) {
        mVisibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    /** Would fade the rows towards the top and bottom edges; every caller turns that off. */
    public void setDrawShadows(boolean drawShadows) {
    }

    // ---- scrolling ----

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
            l.onChanged(this, oldValue, newValue);
        }
    }

    /** Moves the rows by delta pixels (positive: down, towards the first row). */
    private void scrollBy(int delta) {
        int count = itemsCount();
        if (count == 0 || delta == 0) {
            return;
        }
        int offset = mScrollingOffset + delta;
        int shift = offset / mRowHeight;
        int target = mCurrentItem - shift;
        if (target < 0) {
            shift = mCurrentItem;
            target = 0;
        } else if (target > count - 1) {
            shift = mCurrentItem - (count - 1);
            target = count - 1;
        }
        offset -= shift * mRowHeight;
        // At either end the wheel gives way by at most half a row, then settles back.
        int limit = mRowHeight / 2;
        if (target == 0 && offset > limit) {
            offset = limit;
        } else if (target == count - 1 && offset < -limit) {
            offset = -limit;
        }
        mScrollingOffset = offset;
        if (target != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = target;
            notifyChanged(old, target);
        }
        invalidate();
    }

    /** Glides to the row nearest the centre. */
    private void settle() {
        int offset = mScrollingOffset;
        int count = itemsCount();
        int delta = -offset;
        if (offset > mRowHeight / 2 && mCurrentItem > 0) {
            delta = mRowHeight - offset;
        } else if (offset < -mRowHeight / 2 && mCurrentItem < count - 1) {
            delta = -mRowHeight - offset;
        }
        if (delta == 0) {
            mSettling = false;
            return;
        }
        mSettling = true;
        mLastScrollerY = 0;
        mScroller.startScroll(0, 0, 0, delta, SETTLE_MILLIS);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollBy(y - mLastScrollerY);
            mLastScrollerY = y;
            if (mScroller.isFinished()) {
                finishScroll();
            } else {
                postInvalidate();
            }
        }
    }

    private void finishScroll() {
        if (mSettling) {
            mSettling = false;
            if (mScrollingOffset != 0 && Math.abs(mScrollingOffset) < mRowHeight / 2) {
                scrollBy(-mScrollingOffset);
            }
        } else {
            settle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestures.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mScroller.isFinished()) {
            settle();
        }
        return true;
    }

    // ---- size and drawing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widest = 0;
        int count = itemsCount();
        for (int i = 0; i < count; i++) {
            CharSequence text = mAdapter.getItemText(i);
            if (text != null) {
                widest = Math.max(widest, (int) Math.ceil(mTextPaint.measureText(text, 0, text.length())));
            }
        }
        int width = widest + getPaddingLeft() + getPaddingRight() + mRowHeight / 2;
        int height = mRowHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        int width = getWidth();
        int height = getHeight();
        float centreY = height / 2f;
        float top = centreY - mRowHeight / 2f;
        float bottom = centreY + mRowHeight / 2f;
        canvas.drawLine(0, top, width, top, mLinePaint);
        canvas.drawLine(0, bottom, width, bottom, mLinePaint);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int reach = mVisibleItems / 2 + 1;
        float x = width / 2f;
        float maxTextWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        for (int i = mCurrentItem - reach; i <= mCurrentItem + reach; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            // Each row is drawn only from the adapter's getItemText, in one of two fixed colours.
            // android-wheel's WheelView instead lays out the View that the adapter's getItem
            // returns for each row, so an adapter's own item layouts and styling do not show in
            // this stub.
            CharSequence text = mAdapter.getItemText(i);
            if (text == null) {
                continue;
            }
            float rowCentre = centreY + (i - mCurrentItem) * mRowHeight + mScrollingOffset;
            mTextPaint.setColor(i == mCurrentItem ? CURRENT_COLOR : OTHER_COLOR);
            CharSequence shown = TextUtils.ellipsize(text, mTextPaint, maxTextWidth, TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), x, rowCentre + baselineShift, mTextPaint);
        }
    }
}

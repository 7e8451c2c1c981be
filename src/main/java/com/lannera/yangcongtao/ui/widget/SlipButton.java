/*
 * Draws a switch from a rounded track and a round knob, and flips mChecked on every click. onClick
 * toggles, redraws and then tells the listener the new state, while setCheck only stores and
 * redraws, so changes made in code never reach the listener. onMeasure asks for 50×30 dp unless
 * the parent decides otherwise, and onDraw keeps everything inside the padding.
 */
package com.lannera.yangcongtao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn with shapes: a rounded track, green when on and grey when off, and a
 * white knob at the right (on) or left (off) end. A tap flips it and tells the OnChangedListener.
 */
public class SlipButton extends View implements View.OnClickListener {

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFD8D8D8;
    private static final int COLOR_KNOB = 0xFFFFFFFF;
    private static final int DEFAULT_WIDTH_DP = 50;
    private static final int DEFAULT_HEIGHT_DP = 30;

    private boolean mChecked;
    private OnChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(this);
    }

    public interface OnChangedListener {
        void OnChanged(boolean CheckState);
    }

    public void SetOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setCheck(boolean isChecked) {
        mChecked = isChecked;
        invalidate();
    }

    public boolean getCheck() {
        return mChecked;
    }

    @Override
    public void onClick(View v) {
        mChecked = !mChecked;
        invalidate();
        if (mListener != null) {
            mListener.OnChanged(mChecked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the dp default when unconstrained, caps it at an AT_MOST limit and
        // yields to EXACTLY; at density 2 the wish is 100×60 px.
        int width = resolveSize(Math.round(DEFAULT_WIDTH_DP * density), widthMeasureSpec);
        int height = resolveSize(Math.round(DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // When the padding leaves no room, drawing would give a zero or negative radius, so
        // nothing is drawn.
        if (right <= left || bottom <= top) {
            return;
        }
        // Half the inner height makes both ends of the track full semicircles.
        float radius = (bottom - top) / 2f;
        mTrack.set(left, top, right, bottom);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        float knobRadius = radius * 0.85f;
        // The knob's centre sits one radius in from the chosen end, so it lines up with that end's
        // semicircle; at 0.85 of that radius a rim of track shows round it.
        float cx = mChecked ? right - radius : left + radius;
        mPaint.setColor(COLOR_KNOB);
        canvas.drawCircle(cx, top + radius, knobRadius, mPaint);
    }
}

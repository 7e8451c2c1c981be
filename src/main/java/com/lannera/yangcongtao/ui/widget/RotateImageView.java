/*
 * Spins the image about its centre: startRotate starts an endlessly repeating linear 0–360° turn
 * taking TURN_DURATION_MS each, stopRotate clears it, and isRotating reports which of the two ran
 * last.
 */
package com.lannera.yangcongtao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The loading dialog's spinner: an image that turns about its centre, a full turn a second, while
 * started.
 */
public class RotateImageView extends ImageView {

    private static final long TURN_DURATION_MS = 1000;

    private boolean mRotating;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotate() {
        // The RELATIVE_TO_SELF 0.5f pivots put the axis at the view's centre whatever its size,
        // and the linear interpolator keeps the speed even across each restart.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(TURN_DURATION_MS);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
        mRotating = true;
    }

    public void stopRotate() {
        clearAnimation();
        mRotating = false;
    }

    public boolean isRotating() {
        return mRotating;
    }
}

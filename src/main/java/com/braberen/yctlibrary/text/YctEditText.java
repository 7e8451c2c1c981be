/*
 * AppCompatEditText subclass whose three constructors pass their arguments straight to the
 * matching superclass constructors, so it behaves exactly like its parent.
 */
package com.braberen.yctlibrary.text;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class YctEditText extends AppCompatEditText {
    public YctEditText(Context context) {
        super(context);
    }

    public YctEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YctEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

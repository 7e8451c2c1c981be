/*
 * RelativeLayout subclass with no children or behavior of its own; each constructor only forwards
 * to the matching RelativeLayout constructor, so it acts as an empty RelativeLayout.
 */
package com.braberen.yctlibrary.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class YctPwdEditText extends RelativeLayout {
    public YctPwdEditText(Context context) {
        super(context);
    }

    public YctPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YctPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}

/*
 * PopupWindow subclass built with the no-argument constructor, adding no behavior of its own.
 */
package com.braberen.yctlibrary.dialog;

import android.widget.PopupWindow;

public class PopupBase extends PopupWindow {

    public PopupBase() {
        super();
    }
}

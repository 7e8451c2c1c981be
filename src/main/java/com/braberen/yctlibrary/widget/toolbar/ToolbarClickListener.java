/*
 * Callbacks that YctToolbarHelper invokes for taps on the navigation icon, the cart view and the
 * expanded menu item.
 */
package com.braberen.yctlibrary.widget.toolbar;

import android.view.View;
import android.widget.TextView;

/**
 * Toolbar点击事件。
 */
public interface ToolbarClickListener {
    void onCartMenuClick();

    void onNavigationClick(View view);

    void onExpendMenuClick(TextView view);
}

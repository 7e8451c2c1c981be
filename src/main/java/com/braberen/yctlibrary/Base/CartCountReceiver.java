/*
 * Local broadcast receiver that copies the "cart_count" string extra onto the toolbar badge: a
 * non-empty value other than "0" goes through as text, e.g. "5", while null, empty or "0" sends
 * -1.
 */
package com.braberen.yctlibrary.Base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.braberen.yctlibrary.widget.toolbar.YctToolbarHelper;

final class CartCountReceiver extends BroadcastReceiver {

    private YctToolbarHelper toolbarHelper;

    public CartCountReceiver(YctToolbarHelper toolbarHelper) {
        this.toolbarHelper = toolbarHelper;
    }

    @Override public final void onReceive(Context context, Intent intent) {
        String cartCount = intent.getStringExtra("cart_count");
        if(!TextUtils.isEmpty(cartCount) && !cartCount.equals("0")) {
            toolbarHelper.updateCartCount(cartCount);
        } else {
            toolbarHelper.updateCartCount(-1);
        }
    }
}

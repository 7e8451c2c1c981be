/*
 * Click handler for a footer's right button: it sends the holder's right operation code, read at
 * click time, and the bound order to the adapter's operate listener.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.View;

import com.lannera.yangcongtao.bean.OrderBean;

class RightOperateClickListener implements View.OnClickListener {
    final OrderFooterHolder holder;
    final OrderBean bean;

    RightOperateClickListener(OrderFooterHolder holder, OrderBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.itemOperateListener.onOperate(holder.rightOpeType, bean);
    }
}

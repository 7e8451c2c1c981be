/*
 * Click handler for a footer's left button: on click it passes the holder's left operation code,
 * read at click time so it matches the latest bindView, and the bound order to the adapter's
 * operate listener.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.View;

import com.lannera.yangcongtao.bean.OrderBean;

class LeftOperateClickListener implements View.OnClickListener {
    final OrderFooterHolder holder;
    final OrderBean bean;

    LeftOperateClickListener(OrderFooterHolder holder, OrderBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.itemOperateListener.onOperate(holder.leftOpeType, bean);
    }
}

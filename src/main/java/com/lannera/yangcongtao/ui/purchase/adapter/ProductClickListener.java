/*
 * Click handler for a product row: it takes the order owning the row at the bound position and
 * opens BuyFlowActivity on its detail page with that order's id, using the holder's context.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.View;

import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.ui.purchase.c.BuyFlowActivity;

class ProductClickListener implements View.OnClickListener {
    final ProductViewHolder holder;
    final int position;

    ProductClickListener(ProductViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        OrderBean item = holder.adapter.getOrder(position);
        BuyFlowActivity.startActivity(holder.mContext, item.id, BuyFlowActivity.FRAG_DETAIL);
    }
}

/*
 * Header row of one order: bindView looks up the order owning the row through the adapter and
 * shows its status text and order number.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.bean.OrderBean;

class OrderHeaderHolder extends BaseOrderViewHolder {

    TextView tvStatus, tvOrderNo;
    final OrderRvAdapter adapter;

    public OrderHeaderHolder(OrderRvAdapter adapter, Context context) {
        this(adapter, LayoutInflater.from(context).inflate(R.layout.item_order_header, null));
    }

    public OrderHeaderHolder(OrderRvAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        tvStatus = (TextView) findView(R.id.status_tv);
        tvOrderNo = (TextView) findView(R.id.order_no_tv);
    }

    @Override
    public void bindView(int position) {
        // Any row of an order resolves to the same OrderBean, since getOrder uses only the order
        // index stored for the row.
        OrderBean bean = adapter.getOrder(position);
        tvStatus.setText(bean.status_text);
        tvOrderNo.setText(bean.order_no);
    }
}

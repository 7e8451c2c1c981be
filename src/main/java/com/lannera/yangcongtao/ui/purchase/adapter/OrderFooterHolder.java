/*
 * Footer row of one order: it shows the order date, shipping fee and total, and sets up two action
 * buttons whose labels and operation codes depend on the order status. bindView fills the views
 * and stores the codes in leftOpeType and rightOpeType, then calls bindEvent to attach fresh click
 * listeners that hand those codes and the order to the adapter's operate listener. The adapter
 * creates this holder and supplies the order for each position.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.ui.purchase.c.BaseOrderFragment;

class OrderFooterHolder extends BaseOrderViewHolder {

    Button btnLeft, btnRight;
    TextView tvOrderDate, tvShippingFee, tvTotalPrice;
    /**
     * Operation codes from BaseOrderFragment.OpeType, set by bindView and read by the click
     * listeners only when a button is pressed.
     */
    int leftOpeType, rightOpeType;
    final OrderRvAdapter adapter;

    public OrderFooterHolder(OrderRvAdapter adapter, Context context) {
        // Inflating with a null parent means the layout root's own layout params are not applied
        // against a parent.
        this(adapter, LayoutInflater.from(context).inflate(R.layout.item_order_footer, null));
    }

    public OrderFooterHolder(OrderRvAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        btnLeft = (Button) findView(R.id.left_btn);
        btnRight = (Button) findView(R.id.right_btn);
        tvOrderDate = (TextView) findView(R.id.order_date_tv);
        tvShippingFee = (TextView) findView(R.id.shipping_tv);
        tvTotalPrice = (TextView) findView(R.id.total_price_tv);
    }

    /**
     * Called at the end of bindView; a new listener pair is made on each bind so a click carries
     * the order for the current position, not one left over from a recycled row.
     */
    public void bindEvent(int position) {
        OrderBean bean = adapter.getOrder(position);

        btnLeft.setOnClickListener(new LeftOperateClickListener(this, bean));
        btnRight.setOnClickListener(new RightOperateClickListener(this, bean));
    }

    @Override
    public void bindView(int position) {
        OrderBean bean = adapter.getOrder(position);
        // order_date is multiplied by 1000, turning seconds into the milliseconds the formatter
        // expects; for example 60 becomes 60000 ms, one minute after the epoch.
        String dateStr = adapter.dateFormat.format(Long.valueOf(bean.order_date * 1000L));
        int statusInt = Integer.valueOf(bean.status);
        String leftStr = "", rightStr = "";

        // Both buttons are made visible first because the holder is reused across orders; the
        // status cases below hide them again where needed.
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        // Status picks labels and operation codes. Status 2 hides both buttons. Status 5 shows
        // only the right one, set to delete. Any other value (cancelled) hides both, like 2.
        switch (statusInt) {
            case 1:
                leftStr = "取消订单";
                rightStr = "立即付款";
                leftOpeType = BaseOrderFragment.OpeType.cancel.type;
                rightOpeType = BaseOrderFragment.OpeType.pay.type;
                break;
            case 2:
                leftOpeType = BaseOrderFragment.OpeType.nothing.type;
                rightOpeType = BaseOrderFragment.OpeType.nothing.type;
                btnLeft.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);
                break;
            case 3:
                leftStr = "物流跟踪";
                rightStr = "确认收货";
                leftOpeType = BaseOrderFragment.OpeType.trace.type;
                rightOpeType = BaseOrderFragment.OpeType.received.type;
                break;
            case 4:
                leftStr = "删除订单";
                rightStr = "去评论";
                leftOpeType = BaseOrderFragment.OpeType.delete.type;
                rightOpeType = BaseOrderFragment.OpeType.comment.type;
                break;
            case 5:
                btnLeft.setVisibility(View.GONE);
                rightStr = "删除订单";
                rightOpeType = BaseOrderFragment.OpeType.delete.type;
                break;
            default:
                leftOpeType = BaseOrderFragment.OpeType.nothing.type;
                rightOpeType = BaseOrderFragment.OpeType.nothing.type;
                btnLeft.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);
                break;
        }
        tvOrderDate.setText(dateStr);
        tvShippingFee.setText("运费:" + bean.shipping_fee.toString());
        tvTotalPrice.setText("共计:" + bean.total_amount.toString());
        btnLeft.setText(leftStr);
        btnRight.setText(rightStr);

        // bind event
        bindEvent(position);
    }
}

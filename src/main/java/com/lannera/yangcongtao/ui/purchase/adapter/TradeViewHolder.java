/*
 * Shows a group's trade info row, with its tag and title, and on tap asks the listener to open the
 * trade list for it. Before that it makes the group whose header follows this row the adapter's
 * active group. onTradeSelect later applies the chosen product and fees to that group.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.cart.GroupCart;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;

/**
 * trade信息item的显示
 */
class TradeViewHolder extends BaseViewHolder implements View.OnClickListener {
    final CartAdapter adapter;
    TextView tvMarker;
    TextView tvTradeTitle;

    public TradeViewHolder(CartAdapter adapter, ViewGroup parent) {
        this(adapter, LayoutInflater.from(adapter.context).inflate(
                R.layout.layout_purchase_cart_item_trade, parent, false));
        // Views and the click listener are set up here, after the delegated constructor has stored
        // the adapter.
        initView();
        initEvent();
    }

    public TradeViewHolder(CartAdapter adapter, View root) {
        super(root);
        this.adapter = adapter;
    }

    private void bindDataToView(int position) {
        TypeData<?> type = adapter.mDataList.get(position);
        GroupCart.TradeInfo tradeInfo = (GroupCart.TradeInfo) type.data;
        tvMarker.setText(tradeInfo.trade_tag);
        tvTradeTitle.setText(tradeInfo.trade_title);
    }

    private void bindEventPosition(int position) {
        // Updated on every bind because holders are recycled and onClick looks the row up by this
        // tag.
        itemView.setTag(position);
    }

    private void initEvent() {
        itemView.setOnClickListener(this);
    }

    private void initView() {
        tvMarker = (TextView) fv(R.id.tvMarker);
        tvTradeTitle = (TextView) fv(R.id.tvTradeTitle);
    }

    @Override
    public void bindView(int position) {
        bindDataToView(position);
        bindEventPosition(position);
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        TypeData<?> type = adapter.mDataList.get(position);
        GroupCart.TradeInfo tradeInfo = (GroupCart.TradeInfo) type.data;
        // The trade row sits right above its group's header; that group takes the picked product.
        adapter.activeGroup = (CartGroup) adapter.mDataList.get(position + 1).data;
        ((CartAdapter) adapter).operateListener
                .notifyTransferTradeList(tradeInfo);

    }
}

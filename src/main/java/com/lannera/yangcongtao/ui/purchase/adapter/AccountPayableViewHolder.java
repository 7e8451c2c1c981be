/*
 * Shows a group's footer row. It takes the payable total and the discount from the CartAggregate
 * stored at the bound position, and enables the order button only when that aggregate is
 * clickable. A click reads the position back from the button tag and makes that aggregate's group
 * the adapter's active group. It then asks the adapter to rebuild its request list and tell the
 * listener to place the order.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;

/**
 * 应付账款的Item显示
 */
class AccountPayableViewHolder extends BaseViewHolder implements
		View.OnClickListener {
	final CartAdapter adapter;
	TextView tvAccountPayable, tvDiscount;
	Button btnOrderAggregate;

	public AccountPayableViewHolder(CartAdapter adapter, ViewGroup parent) {
		this(adapter, LayoutInflater.from(adapter.context).inflate(
				R.layout.layout_purchase_cart_item_aggregate, parent, false));
	}

	public AccountPayableViewHolder(CartAdapter adapter, View root) {
		super(root);
		this.adapter = adapter;
		initView();
		initEvent();
	}

	private void initEvent() {
		btnOrderAggregate.setOnClickListener(this);
	}

	private void initView() {
		tvAccountPayable = (TextView) fv(R.id.tvAccountPayable);
		tvDiscount = (TextView) fv(R.id.tvDiscount);
		btnOrderAggregate = (Button) fv(R.id.btnOrderAggregate);
	}

	@Override
	public void bindView(int position) {
		TypeData<?> typeData = adapter.mDataList.get(position);
		CartAggregate b = (CartAggregate) typeData.data;
		tvAccountPayable.setText(String.format(adapter.context.getResources()
				.getString(R.string.str_accountpayable_price), b.totalPrice));
		tvDiscount.setText(String.format(adapter.context.getResources()
				.getString(R.string.str_discount), b.promotionPrice));
		btnOrderAggregate.setEnabled(b.clickable);
		btnOrderAggregate.setTextColor(android.graphics.Color.WHITE);
		// The tag must be refreshed on every bind because holders are recycled, and onClick uses
		// it to find this row's aggregate.
		btnOrderAggregate.setTag(position);
	}

	@Override
	public void onClick(View view) {
		int pos = (Integer) view.getTag();
		TypeData<?> type = adapter.mDataList.get(pos);
		CartAggregate aggregate = (CartAggregate) type.data;
		// activeGroup must be set first, because resetRequestBeans builds the request list from
		// that group's selected items.
		adapter.activeGroup = aggregate.group;
		adapter.resetRequestBeans();
	}

}

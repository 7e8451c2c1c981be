/*
 * Shows a group header with the group name, a select-all checkbox that mirrors the group's
 * selected flag, and the promotion text when it is present. Binding also records the header's
 * current row index in the group as groupStartPosition. The adapter uses that index to find the
 * group's product and cost rows when fees return. A tap on the checkbox or on the area around it
 * passes the row position to checkGroup.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;

/**
 * 仓库item
 */
class WarehouseViewHolder extends BaseViewHolder implements
		View.OnClickListener {
	final CartAdapter adapter;
	FrameLayout flCheckArea;
	CheckBox checkBox;
	TextView tvWarehouse;
	TextView tvPromotionText;

	public WarehouseViewHolder(CartAdapter adapter, ViewGroup parent) {
		this(adapter, LayoutInflater.from(adapter.context).inflate(
				R.layout.layout_purchase_cart_item_warehouse, parent, false));
	}

	public WarehouseViewHolder(CartAdapter adapter, View root) {
		super(root);
		this.adapter = adapter;
		initView();
		initEvent();
	}

	private void bindDataToView(int position) {
		TypeData<?> type = adapter.mDataList.get(position);
		CartGroup warehouse = (CartGroup) type.data;
		// Must be refreshed on each bind, because rows added or removed above this header shift
		// its index.
		warehouse.groupStartPosition = position;
		if (type.type == CartAdapter.it_group_header) {
			tvWarehouse.setText(warehouse.groupName);
			if (warehouse.selected == 1) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		}
		// The promotion line is hidden when the text is null or empty.
		if (!TextUtils.isEmpty(warehouse.promotionText)) {
			tvPromotionText.setText(warehouse.promotionText);
			tvPromotionText.setVisibility(View.VISIBLE);
		} else {
			tvPromotionText.setVisibility(View.GONE);
		}
	}

	private void initEvent() {
		flCheckArea.setOnClickListener(this);
		// Both views share one handler, and both get the same position tag in bindEventPosition.
		checkBox.setOnClickListener(this);
	}

	private void initView() {
		flCheckArea = (FrameLayout) fv(R.id.flCheckArea);
		checkBox = (CheckBox) fv(R.id.checkbox);
		tvWarehouse = (TextView) fv(R.id.tvWarehouse);
		tvPromotionText = (TextView) fv(R.id.tvPromotionText);
	}

	protected void bindEventPosition(int position) {
		checkBox.setTag(position);
		flCheckArea.setTag(position);
	}

	@Override
	public void bindView(int position) {
		bindDataToView(position);
		bindEventPosition(position);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.checkbox || view.getId()==R.id.flCheckArea) {
			int pos = (Integer) view.getTag();
			adapter.checkGroup(pos);
		}
	}
}

/*
 * Shows one cost line of a group, with the left, middle and right texts taken from a
 * CalFreight.Cost. The colours the layout gives each text are captured once at creation, so a
 * recycled holder can return a text to its default whenever that cost's flag is not 1. These Cost
 * objects are the ones the adapter edits in place after a fee call, so a redraw is enough to show
 * new values.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;

/**
 * 购物车各种消费项目
 */
class CartCostViewHolder extends BaseViewHolder {
	final CartAdapter adapter;

	private TextView tvLeftText;
	private TextView tvRightText;
	private TextView tvMiddleText;
	private ColorStateList defLeftColor;
	private ColorStateList defRightColor;
	private ColorStateList defMiddleColor;

	public CartCostViewHolder(CartAdapter adapter, ViewGroup parent) {
		this(adapter, LayoutInflater.from(adapter.context).inflate(
				R.layout.layout_purchase_cart_item_cost, parent, false));
	}

	public CartCostViewHolder(CartAdapter adapter, View root) {
		super(root);
		this.adapter = adapter;
		initView();
	}

	private void initView() {
		tvLeftText = (TextView) fv(R.id.tvLeftText);
		tvRightText = (TextView) fv(R.id.tvRightText);
		tvMiddleText = (TextView) fv(R.id.tvMiddleText);
		// These are read before any bind changes them, so they hold the layout's own colours.
		defLeftColor = tvLeftText.getTextColors();
		defRightColor = tvRightText.getTextColors();
		defMiddleColor = tvMiddleText.getTextColors();
	}

	/**
	 * Colours change only when a flag is 1. Any other value restores the layout's default
	 * colour.
	 */
	@Override
	public void bindView(int position) {
		super.bindView(position);
		TypeData<?> typeData = adapter.mDataList.get(position);
		CalFreight.Cost b = (CalFreight.Cost) typeData.data;
		tvLeftText.setText(b.left_text);
		tvRightText.setText(b.right_text);
		tvMiddleText.setText(b.middle_text);
		if (b.left_color == 1) {
			tvLeftText.setTextColor(adapter.context.getResources().getColor(
					R.color.text_name));
		} else {
			tvLeftText.setTextColor(defLeftColor);
		}
		if (b.middle_color == 1) {
			// The middle text uses a fixed opaque colour here rather than a resource.
			tvMiddleText.setTextColor(Color.argb(0xff, 255, 79, 98));
		} else {
			tvMiddleText.setTextColor(defMiddleColor);
		}
		if (b.right_color == 1) {
			tvRightText.setTextColor(adapter.context.getResources().getColor(
					R.color.text_name));
		} else {
			tvRightText.setTextColor(defRightColor);
		}
	}
}

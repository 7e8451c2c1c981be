/*
 * Shows one cost row of the order as three texts, left, middle and right, taken from the Cost
 * stored at its position in the adapter's mDataList. Each text's layout colors are captured once
 * when the holder is created. bindView can then switch a text to a highlight color when its flag
 * is 1 and restore the captured colors otherwise, so a reused holder does not keep a previous
 * row's highlight.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.cart.CalFreight.Cost;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;

/**
 * 费用布局相应的ViewHolder
 */
class OrderCostViewHolder extends BaseViewHolder {
	private TextView tvLeftText;
	private TextView tvRightText;
	private TextView tvMiddleText;
	/**
	 * Captured from the freshly inflated layout, before any bind changes the colors; restoring
	 * them undoes a highlight left by an earlier row.
	 */
	private ColorStateList leftDefaultColors;
	private ColorStateList rightDefaultColors;
	private ColorStateList middleDefaultColors;
	final OrderConfirmAdapter adapter;

	public OrderCostViewHolder(final OrderConfirmAdapter adapter,ViewGroup parent) {
		super(LayoutInflater.from(adapter.context).inflate(
				R.layout.lv_cost, parent, false));
		this.adapter = adapter;
		initView();
	}

	/**
	 * 实例化布局控件对象
	 */
	private void initView() {
		tvLeftText = (TextView) fv(R.id.tv_cost_left_text);
		tvRightText = (TextView) fv(R.id.tv_cost_right_text);
		tvMiddleText = (TextView) fv(R.id.tv_cost_middle_text);
		leftDefaultColors = tvLeftText.getTextColors();
		rightDefaultColors = tvRightText.getTextColors();
		middleDefaultColors = tvMiddleText.getTextColors();

	}

	@Override
	public void bindView(int position) {
		// The base bind runs first; none of the other holders in this package call it.
		super.bindView(position);

		TypeData<Cost> typeData = (TypeData) adapter.mDataList.get(position);
		Cost mCost = typeData.data;
		tvLeftText.setText(mCost.left_text);
		tvRightText.setText(mCost.right_text);
		tvMiddleText.setText(mCost.middle_text);

		// A flag of 1 switches that text to the highlight color, and any other value restores its
		// layout color.
		if (mCost.left_color == 1) {

			tvLeftText.setTextColor(adapter.context.getResources()
					.getColor(R.color.theme));
		} else {
			tvLeftText.setTextColor(leftDefaultColors);
		}

		if (mCost.middle_color == 1) {

			// The middle text uses a fixed opaque ARGB color, not the theme resource used for the
			// left and right texts.
			tvMiddleText.setTextColor(Color.argb(0xff, 255, 79, 98));

		} else {
			tvMiddleText.setTextColor(middleDefaultColors);
		}

		if (mCost.right_color == 1) {

			tvRightText.setTextColor(adapter.context.getResources()
			.getColor(R.color.theme));
		} else {
			tvRightText.setTextColor(rightDefaultColors);
		}

	}

}

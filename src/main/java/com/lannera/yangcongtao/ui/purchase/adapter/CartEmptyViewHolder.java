/*
 * Shows the prompt string stored as the data of the adapter's empty row, which exists only when
 * the cart yields no rows beyond the notices.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;

/**
 * 空显示的Item
 */
class CartEmptyViewHolder extends BaseViewHolder {
	final CartAdapter adapter;
	TextView text;

	public CartEmptyViewHolder(CartAdapter adapter, ViewGroup parent) {
		this(adapter, LayoutInflater.from(adapter.context).inflate(
				R.layout.layout_purchase_cart_item_empty, parent, false));
	}

	public CartEmptyViewHolder(CartAdapter adapter, View root) {
		super(root);
		this.adapter = adapter;
		text = (TextView) fv(R.id.text);
	}

	@Override
	public void bindView(int position) {
		// getEmptyPrompt casts the row data to String, so this holder only works on it_empty rows.
		String prompt = adapter.getEmptyPrompt(position);
		text.setText(prompt);
	}

}

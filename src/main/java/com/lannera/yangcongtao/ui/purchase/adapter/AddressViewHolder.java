/*
 * Shows the order's delivery address row in the confirmation list and reports any tap on it to the
 * adapter's listener. bindView reads the AddressBean stored at its position in the adapter's
 * shared mDataList. A missing address or an auth_status of 0 hides the name, phone and status
 * views and shows an add-address prompt. Otherwise it fills in the full address and colors the
 * status text by auth_status.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.bean.AddressBean;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;

/**
 * 地址ViewHolder
 */
class AddressViewHolder extends BaseViewHolder implements View.OnClickListener {
	/**
	 * Field initializers run after the super call in the constructor, so these lookups happen once
	 * the inflated view has been handed to the superclass.
	 */
	TextView tvName = (TextView) fv(R.id.tv_deliver_person);
	TextView tvCell = (TextView) fv(R.id.tv_deliver_cell);
	TextView tvAddress = (TextView) fv(R.id.tv_address);
	TextView tvVerifyAgainst = (TextView) fv(R.id.tv_address_verify_against);
	final OrderConfirmAdapter adapter;

	public AddressViewHolder(final OrderConfirmAdapter adapter, ViewGroup parent) {
		super(LayoutInflater.from(adapter.context).inflate( R.layout.lv_address, parent, false));

		this.adapter = adapter;
		// The whole row and the status text share one handler, so both open address editing.
		itemView.setOnClickListener(this);
		tvVerifyAgainst.setOnClickListener(this);

	}

	@Override
	public void bindView(int position) {
		TypeData<AddressBean> typeData = (TypeData) adapter.mDataList
				.get(position);
		AddressBean mAddressBean = typeData.data;
		// An address whose auth_status is 0 is shown exactly like having no address.
		if (mAddressBean == null||mAddressBean.auth_status==0) {
			tvName.setVisibility(View.INVISIBLE);
			tvCell.setVisibility(View.INVISIBLE);
			tvVerifyAgainst.setVisibility(View.INVISIBLE);
			tvAddress.setText("无收货地址,点击添加");

		} else {
			tvAddress.setText(mAddressBean.province + " " + mAddressBean.city
					+ " " + mAddressBean.district + " " + mAddressBean.address);
			tvName.setText(mAddressBean.name);
			tvCell.setText(mAddressBean.cell);
			tvVerifyAgainst.setText(mAddressBean.auth_status_text);
			
			tvName.setVisibility(View.VISIBLE);
			tvCell.setVisibility(View.VISIBLE);
			tvVerifyAgainst.setVisibility(View.VISIBLE);
			// Only auth_status 1 gets the theme color; any other non-zero value shows in light
			// gray.
			if (mAddressBean.auth_status == 1) {

				tvVerifyAgainst.setTextColor(adapter.context.getResources()
					.getColor(R.color.theme));
			} else {
				tvVerifyAgainst.setTextColor(adapter.context.getResources()
						.getColor(R.color.text_light_gray));

			}
		}

	}

	@Override
	public void onClick(View v) {
		((OrderConfirmAdapter)adapter).operateListener.notifyModificationAddress();

	}

}

/*
 * Shows the Alipay and WeChat payment choice and keeps the chosen code in the row's
 * TypeData<Integer> inside the adapter's mDataList. bindView checks the matching radio button from
 * that code. For split-fund payment it disables WeChat, grays it, removes its icons and shows the
 * order's payment_desc hint. Otherwise it restores WeChat from the colors and drawables captured
 * at construction. onClick writes the new choice back into the same TypeData so later binds show
 * it, then tells the listener which method was picked.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;

/**
 * 支付方式的ViewHolder实现
 */
class PayWayViewHolder extends BaseViewHolder implements View.OnClickListener {

	private LinearLayout llPayWay;
	private RadioButton rbAliPay;
	private RadioButton rbWxPay;
	private TextView tvCannotSupport;
	/**
	 * Captured before any bind alters the WeChat button, so a holder reused after a split-fund row
	 * can restore its original look.
	 */
	private ColorStateList wxTextColors;
	private Drawable[] wxDrawables;
	final OrderConfirmAdapter adapter;
	public PayWayViewHolder(final OrderConfirmAdapter adapter,ViewGroup parent) {
		super(LayoutInflater.from(adapter.context).inflate(R.layout.lv_pay_way, parent, false));
		rbAliPay = (RadioButton) fv(R.id.rb_ali);
		rbWxPay = (RadioButton) fv(R.id.rb_wx);
		tvCannotSupport = (TextView) fv(R.id.tv_split_fund_hint_text);
		wxTextColors = rbWxPay.getTextColors();
		wxDrawables = rbWxPay.getCompoundDrawables();
		this.adapter=adapter;
		rbAliPay.setOnClickListener(this);
		rbWxPay.setOnClickListener(this);
	}

	@Override
	public void bindView(int position) {
		TypeData<Integer> typeData = (TypeData<Integer>) adapter.mDataList.get(position);
		// Code 3 matches neither branch, so both buttons keep whatever checked state they already
		// had.
		if(typeData.data==OrderConfirmAdapter.pay_way_ali){
			rbAliPay.setChecked(true);
		}else if(typeData.data==OrderConfirmAdapter.pay_way_wx){
			rbWxPay.setChecked(true);
		}
		if(typeData.data==OrderConfirmAdapter.pay_way_ali_split_fund){
			rbWxPay.setEnabled(false);
			rbWxPay.setTextColor(adapter.context.getResources().getColor(R.color.text_light_gray));
			rbWxPay.setCompoundDrawables(null, null, null, null);
			tvCannotSupport.setVisibility(View.VISIBLE);
			tvCannotSupport.setText(adapter.catOrderBean.payment_desc);
		}else{
			rbWxPay.setEnabled(true);
			rbWxPay.setTextColor(wxTextColors);
			// getCompoundDrawables returns left, top, right and bottom in the same order that
			// setCompoundDrawables takes them.
			rbWxPay.setCompoundDrawables(wxDrawables[0], wxDrawables[1], wxDrawables[2], wxDrawables[3]);
			tvCannotSupport.setVisibility(View.GONE);
		}
		// The tags let onClick find this row's TypeData again by position.
		rbAliPay.setTag(position);
		rbWxPay.setTag(position);
	}

	@Override
	public void onClick(View v) {
		TypeData<Integer> typeData=(TypeData<Integer>) adapter.mDataList.get((Integer)v.getTag());
		if(v.getId()==R.id.rb_ali){
			rbAliPay.setChecked(true);
			rbWxPay.setChecked(false);
			// A split-fund row keeps code 3 and any other row stores 1; for example, 3 stays 3 and
			// 2 becomes 1.
			typeData.data=typeData.data==OrderConfirmAdapter.pay_way_ali_split_fund
					? OrderConfirmAdapter.pay_way_ali_split_fund : OrderConfirmAdapter.pay_way_ali;
		}else if(v.getId()==R.id.rb_wx){
			// A disabled button delivers no clicks, so this branch is reached only when the row is
			// not split-fund.
			rbWxPay.setChecked(true);
			rbAliPay.setChecked(false);
			typeData.data=OrderConfirmAdapter.pay_way_wx;
		}
		// Split-fund stays in the row so a rebind keeps WeChat off; the listener gets plain Alipay.
		((OrderConfirmAdapter)adapter).operateListener.notifyPayWayChange(
				typeData.data==OrderConfirmAdapter.pay_way_ali_split_fund ? OrderConfirmAdapter.pay_way_ali : typeData.data);
	}
	
	

}

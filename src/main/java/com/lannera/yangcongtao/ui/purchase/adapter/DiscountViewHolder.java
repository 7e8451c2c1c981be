/*
 * Renders the single discount row of the order confirmation list: a VIP deduction block, a coupon
 * line and a cipher line, and forwards taps on them to the adapter's listener. bindView reads the
 * Discount stored at its position together with the adapter's catOrderBean. The coupon and cipher
 * handlers pass that same catOrderBean out, so the listener acts on the current order. Both lines
 * share one status scheme: -1 hides the block, 2 highlights it in the theme color with the red
 * selector, and 0, 1 and 3 keep the orange text with the default selector.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;

/**
 * 优惠类型ViewHolder实现，包括可用优惠券，使用优惠码，还有vip等级
 */
class DiscountViewHolder extends BaseViewHolder implements View.OnClickListener {
	TextView tvVipDeduct;
	TextView tvDeductTitle;
	TextView tvCouponDeduct;
	TextView tvCipherDeduct;
	LinearLayout llVipDiscount;
	FrameLayout flVipDeduct;
	RelativeLayout rlCouponDiscount;
	RelativeLayout rlCipherDiscount;
	RadioButton rbCouponDeduct;
	RadioButton rbCipherDiscount;
	TextView tvThisTimeDeduct;
	TextView tvCumulativeDeduct;
	final OrderConfirmAdapter adapter;

	/**
	 * Four containers use this holder as their click listener, and onClick tells them apart by
	 * view id.
	 */
	public DiscountViewHolder(final OrderConfirmAdapter adapter, ViewGroup parent) {
		
		super(LayoutInflater.from(adapter.context).inflate(
				R.layout.lv_discount, parent, false));
		llVipDiscount = (LinearLayout) fv(R.id.ll_deduct_vip);
		flVipDeduct = (FrameLayout) fv(R.id.fl_vip_deduct);
		tvVipDeduct = (TextView) fv(R.id.tv_vip_deduct);
		tvThisTimeDeduct = (TextView) fv(R.id.tv_this_time_deduct);
		tvCumulativeDeduct = (TextView) fv(R.id.tv_cumulative_deduct);
		tvDeductTitle = (TextView) fv(R.id.tv_deduct_title);
		rlCouponDiscount = (RelativeLayout) fv(R.id.rl_coupon_discount);
		tvCouponDeduct = (TextView) fv(R.id.tv_coupon_deduct);
		rbCouponDeduct = (RadioButton) fv(R.id.rb_coupon_deduct);
		rlCipherDiscount = (RelativeLayout) fv(R.id.rl_cipher_discount);
		tvCipherDeduct = (TextView) fv(R.id.tv_cipher_deduct);
		rbCipherDiscount = (RadioButton) fv(R.id.rb_cipher_deduct);
		this.adapter=adapter;
		llVipDiscount.setOnClickListener(this);
		flVipDeduct.setOnClickListener(this);
		rlCouponDiscount.setOnClickListener(this);
		rlCipherDiscount.setOnClickListener(this);
	}

	@Override
	public void bindView(int position) {
		TypeData<Discount> typeData = (TypeData) adapter.mDataList.get(position);
		final Discount discount = typeData.data;
		// The flag is compared as a string, so only exactly "1" shows the VIP block; any other
		// value hides it.
		if (adapter.catOrderBean.show_vip_deduct.equals("1")) {
			llVipDiscount.setVisibility(View.VISIBLE);
			tvVipDeduct.setText(adapter.catOrderBean.vip_title);
			tvThisTimeDeduct.setText(adapter.catOrderBean.vip_deduct_text);
			tvCumulativeDeduct.setText(adapter.catOrderBean.vip_total_deduct_text);

		} else {
			llVipDiscount.setVisibility(View.GONE);
		}
		tvDeductTitle.setText(adapter.catOrderBean.deduct_title);
		/**
		 * 优惠券初始化
		 */
		tvCouponDeduct.setTextColor(adapter.context.getResources().getColor(
				R.color.orange));
		// The block is made visible again, like the orange color set just above, because a reused
		// holder may still be hidden or theme-colored from an earlier bind; a status outside -1 to
		// 3 keeps these reset values and the previous text.
		rlCouponDiscount.setVisibility(View.VISIBLE);
		if (discount.couponBean.status == -1) {
			rlCouponDiscount.setVisibility(View.GONE);
		} else if (discount.couponBean.status == 0) {

			tvCouponDeduct.setText(discount.couponBean.status_text);
			rbCouponDeduct.setButtonDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.selector_cipher_coupon_default));

		} else if (discount.couponBean.status == 1) {

			tvCouponDeduct.setText(discount.couponBean.status_text);
			rbCouponDeduct.setButtonDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.selector_cipher_coupon_default));

		} else if (discount.couponBean.status == 2) {
			// Status 2 is the only case that switches to the theme color and the red selector.
			tvCouponDeduct.setText(discount.couponBean.status_text);
			tvCouponDeduct.setTextColor(adapter.context.getResources()
					.getColor(R.color.theme));
			rbCouponDeduct
					.setButtonDrawable(adapter.context.getResources()
							.getDrawable(
									R.drawable.selector_cipher_coupon_color_red));
		} else if (discount.couponBean.status == 3) {
			tvCouponDeduct.setText(discount.couponBean.status_text);
			rbCouponDeduct.setButtonDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.selector_cipher_coupon_default));
		}

		/**
		 * 优惠码初始化
		 */
		tvCipherDeduct.setTextColor(adapter.context.getResources().getColor(
				R.color.orange));
		// The cipher block repeats the coupon block's reset and status scheme with the cipher
		// bean.
		rlCipherDiscount.setVisibility(View.VISIBLE);
		if (discount.cipherBean.status == -1) {
			rlCipherDiscount.setVisibility(View.GONE);

		} else if (discount.cipherBean.status == 0) {

			tvCipherDeduct.setText(discount.cipherBean.status_text);
			rbCipherDiscount.setButtonDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.selector_cipher_coupon_default));

		} else if (discount.cipherBean.status == 1) {

			tvCipherDeduct.setText(discount.cipherBean.status_text);
			rbCipherDiscount.setButtonDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.selector_cipher_coupon_default));
		} else if (discount.cipherBean.status == 2) {
			tvCipherDeduct.setText(discount.cipherBean.status_text);
			tvCipherDeduct.setTextColor(adapter.context.getResources()
					.getColor(R.color.theme));

			rbCipherDiscount
					.setButtonDrawable(adapter.context.getResources()
							.getDrawable(
									R.drawable.selector_cipher_coupon_color_red));
		} else if (discount.cipherBean.status == 3) {

			tvCipherDeduct.setText(discount.cipherBean.status_text);
			rbCipherDiscount.setButtonDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.selector_cipher_coupon_default));
		}
		// Each clickable view is tagged with its adapter position; onClick reads the tag back as
		// an Integer.
		llVipDiscount.setTag(position);
		rlCouponDiscount.setTag(position);
		rlCipherDiscount.setTag(position);

		flVipDeduct.setTag(position);
		rbCouponDeduct.setTag(position);
		rbCipherDiscount.setTag(position);

	}

	@Override
	public void onClick(View v) {
		adapter.mDataList.get((Integer) v.getTag());
		// Either the coupon row or its radio button opens coupon selection. Only the cipher row
		// itself opens cipher editing, and only the inner VIP frame opens the privilege view; a
		// tap on the outer VIP block matches no branch.
		if (v.getId() == R.id.rl_coupon_discount||v.getId() == R.id.rb_coupon_deduct) {
			((OrderConfirmAdapter)adapter).operateListener.notifyModificationCoupon(adapter.catOrderBean);

		} else if (v.getId() == R.id.rl_cipher_discount) {
			((OrderConfirmAdapter)adapter).operateListener.notifyModificationCipher(adapter.catOrderBean);
		} else if (v.getId() == R.id.fl_vip_deduct) {

			((OrderConfirmAdapter)adapter).operateListener.notifyViewMyPrivilege();

		}

	}
}

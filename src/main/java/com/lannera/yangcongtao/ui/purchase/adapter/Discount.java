/*
 * Carries the discount row's data: the showcoupon and use_cipher flags and the coupon and cipher
 * beans, which OrderConfirmAdapter copies from the order for DiscountViewHolder to read.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import com.lannera.yangcongtao.api.order.CatOrder.TempCipherBean;
import com.lannera.yangcongtao.api.order.CatOrder.TempCouponBean;

class Discount {
	public int showcoupon;
	public int use_cipher;
	TempCipherBean cipherBean;
	TempCouponBean couponBean;
	final OrderConfirmAdapter adapter;

	Discount(final OrderConfirmAdapter adapter) {
		this.adapter = adapter;
	}
}

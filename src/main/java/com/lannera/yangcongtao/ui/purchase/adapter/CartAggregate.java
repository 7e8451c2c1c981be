package com.lannera.yangcongtao.ui.purchase.adapter;

/**
 * 应付账款的bean 价格计算的bean
 */
class CartAggregate {
	final CartAdapter adapter; // 适配器
	CartGroup group; // 分组
	/**
	 * Both prices are kept as ready-to-display text.
	 */
	String totalPrice; // 总价
	String promotionPrice; // 优惠价
	boolean clickable; // 可以点击

	CartAggregate(CartAdapter adapter) {
		this.adapter = adapter;
	}
}

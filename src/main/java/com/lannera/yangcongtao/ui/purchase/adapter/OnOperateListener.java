/*
 * Declares the callbacks that the order confirmation rows invoke through the adapter's
 * operateListener: remark edits, address, coupon and cipher changes, opening the privileges view,
 * and payment-way choice.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import com.lannera.yangcongtao.api.order.CatOrder.CatOrderBean;
import com.lannera.yangcongtao.ui.base.rv.OperateListener;

public interface OnOperateListener extends OperateListener {
	/**
	 * 设置修改备注事件
	 */
	void notifyAddRemark(String text);

	/**
	 * 设置修改收获地址事件
	 */
	void notifyModificationAddress();

	/**
	 * 设置修改获取优惠券
	 */
	void notifyModificationCoupon(CatOrderBean catOrderBean2);

	/**
	 * 设置修改优惠码
	 */
	void notifyModificationCipher(CatOrderBean catOrderBean2);

	/**
	 * 查看我的特权
	 */
	void notifyViewMyPrivilege();

	/**
	 * 修改支付方式
	 */
	void notifyPayWayChange(int i);
}

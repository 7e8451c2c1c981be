/*
 * Turns one CatOrderBean into the flat, typed row list behind the order confirmation screen and
 * creates the matching view holder for each row type. updateData stores the bean and then
 * delegates to the base class's refresh. disposalData, the base class hook, appends rows to
 * mDataList in a fixed order: address, one row per product, the discount row, one row per cost
 * entry, payment way and remark. Holders read their row from mDataList by position and also reach
 * back to catOrderBean, context and operateListener on this adapter.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.ViewGroup;

import com.lannera.yangcongtao.api.cart.CalFreight.Cost;
import com.lannera.yangcongtao.api.order.CatOrder.CatOrderBean;
import com.lannera.yangcongtao.api.order.CatOrder.TempCouponBean;
import com.lannera.yangcongtao.api.order.CatOrder.TempProductBean;
import com.lannera.yangcongtao.bean.AddressBean;
import com.lannera.yangcongtao.ui.base.rv.BaseMultiTypeAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;

public class OrderConfirmAdapter extends BaseMultiTypeAdapter<OnOperateListener> {
	/**
	 * 地址布局
	 */
	public static final int IT_ADDRESS = 100;
	/**
	 * 商品布局
	 */
	public static final int IT_PRODUCT = 200;
	/**
	 * 优惠券,优惠码,优惠金额,单独显示
	 */
	public static final int IT_DISCOUNT = 300;
	/**
	 * 价格单独显示
	 */
	public static final int IT_COST = 400;
	/**
	 * 支付方式
	 */
	public static final int IT_PAY_WAY = 500;
	/**
	 * 备注
	 */
	public static final int IT_REMARKED = 600;
	/**
	 * 下单的数据
	 */
	CatOrderBean catOrderBean;
	/**
	 * 支付方式:支付宝,微信,分单支付时的支付宝
	 */
	public static final int pay_way_ali = 1;
	public static final int pay_way_wx = 2;
	public static final int pay_way_ali_split_fund = 3;

	/**
	 * Sets the listener through the other constructor first, then builds rows from the bean.
	 */
	public OrderConfirmAdapter(CatOrderBean catOrderBean, OnOperateListener operateListener) {
		this(operateListener);
		updateData(catOrderBean);
	}

	/**
	 * Leaves catOrderBean unset; every add method dereferences it, so updateData(CatOrderBean)
	 * must supply a bean before disposalData runs.
	 */
	public OrderConfirmAdapter(OnOperateListener operateListener) {
		super(operateListener);
	}

	/**
	 * 刷新数据，对应刷新布局tag
	 */
	public void updateData(CatOrderBean catOrderBean) {
		// The bean is stored before the refresh so the rebuilt rows reflect the new order.
		this.catOrderBean = catOrderBean;
		updateData();
	}

	/**
	 * 数据处理，构造集合方法交给具体的实现
	 */
	@Override
	protected void disposalData() {

		// This call order is the on-screen row order, and the positions holders look up by index
		// come from it.
		addAddressTypeData();
		addProductTypeData();
		addDiscountTypeData();
		addCostTypeData();
		addPayWayTypeData();
		addRemarkedTypeData();

	}

	/**
	 * 添加支付方式TypeData
	 */
	private void addPayWayTypeData() {
		TypeData<Integer> typeDataPayWay = new TypeData<Integer>();
		typeDataPayWay.type = IT_PAY_WAY;
		// Any need_split_fund other than 0 forces split-fund Alipay (3) whatever select_pay says.
		// Without split funding, select_pay 1 keeps Alipay and every other value falls back to
		// WeChat, so select_pay 2 or 0 both give pay_way_wx.
		if(catOrderBean.need_split_fund==0) {//不是分单支付
			if(catOrderBean.select_pay==pay_way_ali){
				typeDataPayWay.data=pay_way_ali;
			}else{
				typeDataPayWay.data=pay_way_wx;
			}
		}else{//是分单支付
			typeDataPayWay.data=pay_way_ali_split_fund;
		}
		
		mDataList.add(typeDataPayWay);
	}

	private void addCostTypeData() {
		// An empty cost_list adds no cost rows.
		for (Cost cost : catOrderBean.cost_list) {
			TypeData<Cost> typeDataCost = new TypeData<Cost>();
			typeDataCost.type = IT_COST;
			typeDataCost.data = cost;
			mDataList.add(typeDataCost);
		}

	}

	/**
	 * 添加优惠类型的TypeData，包括vip,设置优惠码,使用优惠码
	 */
	private void addDiscountTypeData() {
		// A new Discount is built on each rebuild, holding the order's coupon and cipher beans by
		// reference.
		TypeData<Discount> typeDataDiscount = new TypeData<Discount>();
		typeDataDiscount.type = IT_DISCOUNT;
		typeDataDiscount.data = new Discount(this);
		typeDataDiscount.data.showcoupon = catOrderBean.showcoupon;
		typeDataDiscount.data.use_cipher = catOrderBean.use_cipher;
		typeDataDiscount.data.cipherBean = catOrderBean.cipher;
		typeDataDiscount.data.couponBean = catOrderBean.coupon;
		mDataList.add(typeDataDiscount);
	}

	private void addCipherTypeData() {
		TempCouponBean couponBean = catOrderBean.coupon;
		TypeData<TempCouponBean> typeDataCipher = new TypeData<TempCouponBean>();
		typeDataCipher.type = IT_DISCOUNT;
		typeDataCipher.data = couponBean;
		mDataList.add(typeDataCipher);
	}

	/**
	 * 添加备注TypeData
	 * 
	 */
	private void addRemarkedTypeData() {
		// The remark row carries no data; its holder only needs the position.
		TypeData<Object> typeDataRemark = new TypeData<Object>();
		typeDataRemark.type = IT_REMARKED;
		typeDataRemark.data = null;
		mDataList.add(typeDataRemark);
	}

	/**
	 * 添加收货地址TypeData
	 */
	private void addAddressTypeData() {
		// default_addr may be null; AddressViewHolder then shows the add-address prompt.
		AddressBean addressBean = catOrderBean.default_addr;
		TypeData<AddressBean> addressData = new TypeData<AddressBean>();
		addressData.type = IT_ADDRESS;
		addressData.data = addressBean;
		mDataList.add(addressData);
	}

	/**
	 * 添加商品类型的TypeData
	 */
	private void addProductTypeData() {
		for (TempProductBean tempProductBean : catOrderBean.data) {
			TypeData<TempProductBean> typeDataProduct = new TypeData<TempProductBean>();
			typeDataProduct.type = IT_PRODUCT;
			typeDataProduct.data = tempProductBean;
			mDataList.add(typeDataProduct);
		}
	}

	/**
	 * 具体的ViewHolder实例化
	 */
	@Override
	protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
		// A view type outside the six constants reaches default and returns null.
		BaseViewHolder genericViewHolder = null;
		switch (viewType) {
		/**
		 * 地址
		 */
		case IT_ADDRESS:
			genericViewHolder = new AddressViewHolder(this, parent);
			break;
		/**
		 * 商品信息显示
		 */
		case IT_PRODUCT:
			genericViewHolder = new ProductViewHOlder(this, parent);
			break;
		/**
		 * vip优惠,优惠券,优惠码
		 */
		case IT_DISCOUNT:
			genericViewHolder = new DiscountViewHolder(this, parent);
			break;
		/**
		 * 费用
		 */
		case IT_COST:
			genericViewHolder = new OrderCostViewHolder(this, parent);
			break;
		/**
		 * 支付方式
		 */
		case IT_PAY_WAY:
			genericViewHolder = new PayWayViewHolder(this, parent);
			break;

		case IT_REMARKED:
			genericViewHolder = new RemarkedViewHolder(this, parent);

			break;
		default:
			break;
		}
		return genericViewHolder;
	}

}

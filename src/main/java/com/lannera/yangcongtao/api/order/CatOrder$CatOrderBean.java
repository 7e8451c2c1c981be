package com.lannera.yangcongtao.api.order;

import com.lannera.yangcongtao.api.cart.CalFreight$Cost;
import com.lannera.yangcongtao.bean.AddressBean;
import com.lannera.yangcongtao.bean.PriceBean;

import java.util.ArrayList;

/**
 * Priced order preview returned by CatOrder. Integer codes such as showcoupon, use_cipher and
 * select_pay are explained beside each field.
 */
public class CatOrder$CatOrderBean {
  public String order_time_text;
  public String pay_time_text;
  public String payment_desc;
  public ArrayList<CalFreight$Cost> cost_list;
  public AddressBean default_addr;
  //优惠劵
  public CatOrder$TempCouponBean coupon;
  //无忧卡
  public CatOrder$TempCipherBean cipher;
  public int showcoupon; //0表示没优惠劵，1表示优惠劵不可用，2表示有可用优惠劵
  public ArrayList<CatOrder$TempProductBean> data;
  public PriceBean product_price;
  public PriceBean shipping_fee_int;
  public PriceBean shipping_fee_dom;
  public PriceBean tariff;//关税
  public String free_dom_text;
  public String free_int_text;
  public String free_tariff_text;
  public PriceBean vip_deduct;
  public PriceBean vip_deduct_ori;
  /**
   * Unlike the int flags in this class, this one arrives as a string.
   */
  public String show_vip_deduct;
  public String vip_deduct_text;//会员折扣文字
  public String vip_title;
  public String deduct_title;//提示
  public String deduct_text;//减XX文字
  // 节省费用文字
  public String vip_total_deduct_text;
  public PriceBean total_amount;
  public int need_split_fund;//是否使用多币种,
  public int use_cipher;// 0表示不可使用无忧卡，1表示可以使用
  /** 默认支付方式. 0表示不选中, 1选中未充值, 2选中已充值直接冲入账户, 3逐单支付. */
  public int select_pay;
}

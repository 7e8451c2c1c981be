package com.lannera.yangcongtao.api.order;

import com.lannera.yangcongtao.bean.PriceBean;

/**
 * Coupon state on a priced order; coupon_id is a string, not int.
 */
public class CatOrder$TempCouponBean {
  public PriceBean coupon_deduct_amount;
  public String coupon_deduct_text;
  public String coupon_id;
  public int status;
  public String status_text;

}

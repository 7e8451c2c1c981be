package com.lannera.yangcongtao.api.order;

import com.lannera.yangcongtao.bean.PriceBean;

/**
 * Submit result; need_split_fund and select_pay share names with CatOrder$CatOrderBean fields.
 */
public class SubmitOrder$TempOrderBean {
  public String coupon_url;
  public String product_code;
  public String order_no;
  public String forex_biz;
  public int id;
  public String ctime;
  public String currency;
  public String app_key;
  public String callback_url;
  public String callback_url_wx;
  public PriceBean total_amount;
  public int need_split_fund;
  public String split_fund_info;
  public int select_pay;
  public String partner_key;

}

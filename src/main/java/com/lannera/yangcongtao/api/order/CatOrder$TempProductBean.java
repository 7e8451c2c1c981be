package com.lannera.yangcongtao.api.order;

import com.lannera.yangcongtao.bean.PriceBean;

/**
 * One product line in a priced order, without attribute data.
 */
public class CatOrder$TempProductBean {
  public String ops_text;
  public String no_cipher;
  public int product_id;
  public String pic_url;
  public String product_name;
  public PriceBean product_price;
  public PriceBean unit_price;
  public int count;
  public String id;
  public String promotion_id;

}

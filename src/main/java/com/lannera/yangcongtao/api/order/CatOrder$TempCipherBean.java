package com.lannera.yangcongtao.api.order;

import com.lannera.yangcongtao.bean.PriceBean;

/**
 * Card state on a priced order, with deduction amount and status.
 */
public class CatOrder$TempCipherBean {
  public PriceBean cipher_deduct_amount;
  public String cipher_deduct_text;
  public String cipher_url;
  public int status;
  public String status_text;
  public int cipher_id;

}

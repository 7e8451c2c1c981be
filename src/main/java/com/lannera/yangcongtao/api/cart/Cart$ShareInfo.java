package com.lannera.yangcongtao.api.cart;

public class Cart$ShareInfo
{
  /**
   * need_share arrives as a String, not a boolean, so test it by its text.
   */
  public String need_share;
  public Cart$ShareData share_data;
  final Cart outer;
  
  public Cart$ShareInfo(Cart cart)
  {
    outer = cart;
  }
}

package com.lannera.yangcongtao.api.cart;

/**
 * Share payload for a cart item, reached through Cart$ShareInfo.share_data.
 */
public class Cart$ShareData
{
  public String content;
  public String pic;
  public String title;
  public String url;
  final Cart outer;
  
  public Cart$ShareData(Cart cart)
  {
    outer = cart;
  }
}

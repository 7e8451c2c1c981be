package com.lannera.yangcongtao.api.cart;

import java.io.Serializable;

/**
 * Serializable, like Cart$CartItemBean. All three of its fields are text.
 */
public class GroupCart$TradeInfo
  implements Serializable
{
  public String trade_extra;
  public String trade_tag;
  public String trade_title;
  final GroupCart outer;
  
  public GroupCart$TradeInfo(GroupCart groupCart)
  {
    outer = groupCart;
  }
}

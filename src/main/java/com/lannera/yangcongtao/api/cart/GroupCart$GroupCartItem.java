package com.lannera.yangcongtao.api.cart;

import java.util.ArrayList;

/**
 * One group, whose items use Cart$CartItemBean. trade_info holds a trade_extra field with the same
 * name as the parameter TradeList and AddTradeProduct send.
 */
public class GroupCart$GroupCartItem
{
  public GroupCart$GroupFee group_fee;
  public ArrayList<Cart$CartItemBean> group_items;
  public int group_id;
  public String group_name;
  public String promotion_text;
  public GroupCart$TradeInfo trade_info;
  final GroupCart outer;
  
  public GroupCart$GroupCartItem(GroupCart groupCart)
  {
    outer = groupCart;
  }
}

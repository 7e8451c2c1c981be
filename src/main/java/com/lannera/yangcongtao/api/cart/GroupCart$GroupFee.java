package com.lannera.yangcongtao.api.cart;

import com.lannera.yangcongtao.bean.PriceBean;

import java.util.ArrayList;

/**
 * Fee totals for one group. cost_list uses the CalFreight$Cost entries.
 */
public class GroupCart$GroupFee
{
  public ArrayList<CalFreight$Cost> cost_list;
  public PriceBean product_price;
  public PriceBean promotion_price;
  public PriceBean total_price;
  final GroupCart outer;
  
  public GroupCart$GroupFee(GroupCart groupCart)
  {
    outer = groupCart;
  }
}

package com.lannera.yangcongtao.api.cart;

import java.util.ArrayList;

/**
 * List of groups, and each group holds its own cart items.
 */
public class GroupCart$GroupCartData
{
  public ArrayList<GroupCart$GroupCartItem> items;
  final GroupCart outer;
  
  public GroupCart$GroupCartData(GroupCart groupCart)
  {
    outer = groupCart;
  }
}

package com.lannera.yangcongtao.api.cart;

import java.util.ArrayList;

/**
 * Wraps the flat list of cart items from the get call.
 */
public class Cart$CartDataBean
{
  public ArrayList<Cart$CartItemBean> items;
  final Cart outer;
  
  public Cart$CartDataBean(Cart cart)
  {
    outer = cart;
  }
}

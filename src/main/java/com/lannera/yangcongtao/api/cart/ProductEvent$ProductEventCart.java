package com.lannera.yangcongtao.api.cart;

import java.util.ArrayList;

/**
 * An event with its numeric id, its title and its product list.
 */
public class ProductEvent$ProductEventCart
{
  public int id;
  public ArrayList<ProductEvent$EventList> items;
  public String title;
  final ProductEvent outer;
  
  public ProductEvent$ProductEventCart(ProductEvent productEvent)
  {
    outer = productEvent;
  }
}

package com.lannera.yangcongtao.api.cart;

import com.lannera.yangcongtao.api.ProductDetail$ProductBaseInfoBean;
import com.lannera.yangcongtao.api.ProductDetail$ProductPropInfoBean;

/**
 * One product in an event. Its base and prop info use ProductDetail beans, and id is text here.
 */
public class ProductEvent$EventList
{
  public ProductDetail$ProductBaseInfoBean base_info;
  public String id;
  public ProductDetail$ProductPropInfoBean prop_info;
  final ProductEvent outer;
  
  public ProductEvent$EventList(ProductEvent productEvent)
  {
    outer = productEvent;
  }
}

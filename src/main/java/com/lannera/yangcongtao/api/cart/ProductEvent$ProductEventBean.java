package com.lannera.yangcongtao.api.cart;

import com.lannera.yangcongtao.bean.BaseBean;

/**
 * Response of ProductEvent, with the event itself under data.
 */
public class ProductEvent$ProductEventBean extends BaseBean
{
  public ProductEvent$ProductEventCart data;
  final ProductEvent outer;
  
  public ProductEvent$ProductEventBean(ProductEvent productEvent)
  {
    outer = productEvent;
  }
}

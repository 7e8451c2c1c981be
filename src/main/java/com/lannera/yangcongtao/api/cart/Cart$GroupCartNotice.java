package com.lannera.yangcongtao.api.cart;

import com.lannera.yangcongtao.api.Home$Code;

/**
 * Notice entry that carries a Home$Code beside its title. type and cat are plain ints.
 */
public class Cart$GroupCartNotice
{
  public int cat;
  public Home$Code code;
  public String title;
  public int type;
  final Cart outer;
  
  public Cart$GroupCartNotice(Cart cart)
  {
    outer = cart;
  }
}

package com.lannera.yangcongtao.api.cart;

import com.lannera.yangcongtao.api.Home$Banners;
import com.lannera.yangcongtao.bean.BaseBean;

import java.util.ArrayList;

/**
 * Response of the cart get call. The items sit under data, next to a list of notice banners.
 */
public class Cart$CartApiBean
  extends BaseBean
{
  public Cart$CartDataBean data;
  public ArrayList<Home$Banners> notice;
  final Cart outer;
  
  public Cart$CartApiBean(Cart cart)
  {
    outer = cart;
  }
}

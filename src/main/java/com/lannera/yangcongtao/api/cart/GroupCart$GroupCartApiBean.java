package com.lannera.yangcongtao.api.cart;

import com.lannera.yangcongtao.api.Home$Banners;
import com.lannera.yangcongtao.bean.BaseBean;

import java.util.ArrayList;

/**
 * Grouped counterpart of Cart$CartApiBean. It has the same notice list next to the grouped data.
 */
public class GroupCart$GroupCartApiBean
  extends BaseBean
{
  public GroupCart$GroupCartData data;
  public ArrayList<Home$Banners> notice;
  final GroupCart outer;
  
  public GroupCart$GroupCartApiBean(GroupCart groupCart)
  {
    outer = groupCart;
  }
}

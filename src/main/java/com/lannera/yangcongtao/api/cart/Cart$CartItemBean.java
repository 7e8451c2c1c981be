package com.lannera.yangcongtao.api.cart;

import com.lannera.yangcongtao.api.order.CatOrder$AttrBean;
import com.lannera.yangcongtao.bean.PriceBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One cart line, also used for GroupCart group_items. Ids are ints here, but AddCart, EditCart and
 * DeleteCart take them as text, so they must be converted before being sent back.
 */
public class Cart$CartItemBean
  implements Serializable
{
  public String ads_title;
  public ArrayList<CatOrder$AttrBean> attr;
  public int count;
  public String ext_info;
  public int from_id;
  public int from_obj;
  public int id;
  public int is_edit;
  public int is_share;
  public int is_trade_product;
  public String pic_url;
  public int product_id;
  public int promotion_id;
  public int purchase_limit;
  public int quantity;
  public int select;
  public int sell_alert;
  public Cart$ShareInfo share_info;
  public int show_status;
  public String show_status_text;
  public String source;
  public int status;
  public String title;
  public PriceBean unit_price;
  final Cart outer;
  
  public Cart$CartItemBean(Cart cart)
  {
    outer = cart;
  }
}

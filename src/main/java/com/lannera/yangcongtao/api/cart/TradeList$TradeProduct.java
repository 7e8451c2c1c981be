package com.lannera.yangcongtao.api.cart;

import com.lannera.yangcongtao.api.order.CatOrder$AttrBean;
import com.lannera.yangcongtao.bean.PriceBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product offered for trade purchase. price and price_ori are both PriceBean values, while
 * discount is a double.
 */
public class TradeList$TradeProduct
  implements Serializable
{
  public ArrayList<CatOrder$AttrBean> attr;
  public double discount;
  public int id;
  public String pic_url;
  public PriceBean price;
  public PriceBean price_ori;
  public int select;
  public int show_status;
  public String status_text;
  public String title;
  final TradeList outer;
  
  public TradeList$TradeProduct(TradeList tradeList)
  {
    outer = tradeList;
  }
}

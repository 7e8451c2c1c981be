package com.lannera.yangcongtao.api.cart;

import com.lannera.yangcongtao.bean.BaseBean;

import java.util.ArrayList;

/**
 * data is the product list for the requested page, given directly with no wrapper object.
 */
public class TradeList$TradeListApiBean extends BaseBean
{
  public ArrayList<TradeList$TradeProduct> data;
  final TradeList outer;
  
  public TradeList$TradeListApiBean(TradeList tradeList)
  {
    outer = tradeList;
  }
}

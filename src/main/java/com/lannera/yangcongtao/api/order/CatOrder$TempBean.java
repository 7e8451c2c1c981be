package com.lannera.yangcongtao.api.order;

import com.lannera.yangcongtao.bean.PriceBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One product line with attributes; unlike product_id, id is kept as a string.
 */
public class CatOrder$TempBean implements Serializable {
  public int product_id;
  public String id;
  public ArrayList<CatOrder$AttrBean> attr;
  public String product_name;
  public String pic_url;
  public PriceBean product_price;
  public PriceBean unit_price;
  public int count;
  public String promotion_id;

}

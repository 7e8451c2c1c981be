package com.lannera.yangcongtao.api.order;

import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.OrderBean;

import java.util.ArrayList;

/**
 * Reply for GroupOrderList: orders in data, plus category entries and counts.
 */
public class GroupOrderList$GroupOrderListBean extends BaseBean {
  public ArrayList<OrderBean> data;
  public String lid;
  public ArrayList<GroupOrderList$CatBean> cat;
  public int totalnum;
  public int curnum;

}

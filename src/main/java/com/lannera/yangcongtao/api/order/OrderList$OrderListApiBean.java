package com.lannera.yangcongtao.api.order;

import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.OrderBean;

import java.util.ArrayList;

/**
 * Reply wrapper for OrderList; data is a list of orders.
 */
public class OrderList$OrderListApiBean extends BaseBean {
  public ArrayList<OrderBean> data;

}

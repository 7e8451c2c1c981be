package com.lannera.yangcongtao.api.order;

import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.OrderBean;

/**
 * Reply wrapper for OrderDetail; data is a single order.
 */
public class OrderDetail$OrderDetailApiBean extends BaseBean {
  public OrderBean data;

}

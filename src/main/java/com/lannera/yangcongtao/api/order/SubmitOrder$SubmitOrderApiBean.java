package com.lannera.yangcongtao.api.order;

import com.lannera.yangcongtao.bean.BaseBean;

/**
 * Reply wrapper for SubmitOrder; its single result sits in data.
 */
public class SubmitOrder$SubmitOrderApiBean extends BaseBean {
  public SubmitOrder$TempOrderBean data;

}

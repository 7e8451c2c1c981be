package com.lannera.yangcongtao.api.order;

import com.lannera.yangcongtao.bean.BaseBean;

/**
 * Reply wrapper for CatOrder; the priced order sits in data.
 */
public class CatOrder$CatOrderApiBean extends BaseBean {
  public CatOrder$CatOrderBean data;

}

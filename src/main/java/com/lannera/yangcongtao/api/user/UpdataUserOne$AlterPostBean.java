package com.lannera.yangcongtao.api.user;

import com.lannera.yangcongtao.bean.BaseBean;

/**
 * Response bean holding a reference to the UpdataUserOne request that created it.
 */
public class UpdataUserOne$AlterPostBean extends BaseBean {
	final UpdataUserOne owner;

	public UpdataUserOne$AlterPostBean (UpdataUserOne userOne)
    {
      super();
      owner = userOne;
    }
}

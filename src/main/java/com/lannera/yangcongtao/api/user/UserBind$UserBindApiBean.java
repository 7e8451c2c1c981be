package com.lannera.yangcongtao.api.user;

import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.UserBean;

/**
 * Response for bindcell; data holds the user returned after binding.
 */
public class UserBind$UserBindApiBean extends BaseBean
{
  public UserBean data;
  final UserBind owner;
  
  public UserBind$UserBindApiBean(UserBind bind)
  {
    super();
    owner = bind;
  }
}

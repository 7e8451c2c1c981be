package com.lannera.yangcongtao.api.user;

import com.lannera.yangcongtao.bean.BaseBean;

/**
 * Response for checksetcode; data carries the need_pwd value from the server.
 */
public class UserBindCheckCode$UserBindCheckCodeApiBean extends BaseBean
{
  public UserBindCheckCode$UserBindCheckCodeBean data;
  final UserBindCheckCode owner;
  
  public UserBindCheckCode$UserBindCheckCodeApiBean(UserBindCheckCode checkCode)
  {
    super();
    owner = checkCode;
  }
}

package com.lannera.yangcongtao.api.user;

import com.lannera.yangcongtao.bean.BaseBean;

/**
 * Top-level leftpanel response; data holds the panel contents.
 */
public class UserLeftPanel$UserLeftBean extends BaseBean
{
  public UserLeftPanel$UserLeft data;


  final UserLeftPanel owner;
  
  public UserLeftPanel$UserLeftBean(UserLeftPanel panel)
  {
    super();
    owner = panel;
  }
}

package com.lannera.yangcongtao.api.user;

/**
 * Shared shape for many left panel entries: one int and two strings.
 */
public class UserLeftPanel$LeftDetailBean {
  public int n;
  public String t;
  public String u;
  final UserLeftPanel owner;
  
  public UserLeftPanel$LeftDetailBean(UserLeftPanel panel){
    owner = panel;
  }
}

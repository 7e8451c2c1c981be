package com.lannera.yangcongtao.api.user;

/**
 * Entry for the daren field: LeftDetailBean's fields plus id and s.
 */
public class UserLeftPanel$LeftTalentBean {
  public int id;
  public int n;
  public int s;
  public String t;
  public String u;
  final UserLeftPanel owner;
  
  public UserLeftPanel$LeftTalentBean(UserLeftPanel panel){
    owner = panel;
  }
}

package com.lannera.yangcongtao.api.user;

/**
 * Holds need_pwd from the checksetcode reply, parsed as an int.
 */
public class UserBindCheckCode$UserBindCheckCodeBean {
  public int need_pwd;
  final UserBindCheckCode owner;
  
  public UserBindCheckCode$UserBindCheckCodeBean(UserBindCheckCode checkCode){
    owner = checkCode;
  }
}

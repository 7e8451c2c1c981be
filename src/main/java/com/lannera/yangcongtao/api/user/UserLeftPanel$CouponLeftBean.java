package com.lannera.yangcongtao.api.user;

/**
 * Coupon amount entry of the left panel reply; both fields are kept as strings.
 */
public class UserLeftPanel$CouponLeftBean {
  public String c;
  public String p;
  final UserLeftPanel owner;
  
  public UserLeftPanel$CouponLeftBean(UserLeftPanel panel){
    owner = panel;
  }
}

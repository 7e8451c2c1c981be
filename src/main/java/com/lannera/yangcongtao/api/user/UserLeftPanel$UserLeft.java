package com.lannera.yangcongtao.api.user;

/**
 * Body of the leftpanel reply; most entries share the LeftDetailBean shape.
 */
public class UserLeftPanel$UserLeft {
  /**
   * cart_count arrives as a string, while order_alert is an int.
   */
  public String cart_count;
  public UserLeftPanel$UserGradeBean user_grade;
  public UserLeftPanel$LeftDetailBean coupon;
  public UserLeftPanel$CouponLeftBean coupon_amount;
  public UserLeftPanel$LeftTalentBean daren;
  public UserLeftPanel$LeftDetailBean favor;
  public UserLeftPanel$LeftDetailBean invite;
  public UserLeftPanel$LeftDetailBean order;
  public UserLeftPanel$LeftDetailBean service_time;
  public UserLeftPanel$LeftDetailBean phone;
  public UserLeftPanel$LeftDetailBean notice;
  public UserLeftPanel$LeftDetailBean weixin;
  public UserLeftPanel$LeftDetailBean weibo;
  public UserLeftPanel$LeftDetailBean website;
  public int order_alert;




  final UserLeftPanel owner;
  
  public UserLeftPanel$UserLeft(UserLeftPanel panel)
  {
    owner = panel;
  }
}

package com.lannera.yangcongtao.api.user;

/**
 * Profile fields from the submituserinfo reply, all read as strings.
 */
public class UpdateInfo$UpdateInfoBean {
 public String coupon_url;
 public String gender;
 public String name;
 public String pic;
 public String nick_is_set;

 final UpdateInfo owner;
 
 public UpdateInfo$UpdateInfoBean(UpdateInfo info)
 {
   super();
   owner = info;
 }
}

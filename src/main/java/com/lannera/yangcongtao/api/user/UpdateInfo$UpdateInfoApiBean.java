package com.lannera.yangcongtao.api.user;

import com.lannera.yangcongtao.bean.BaseBean;

/**
 * Response for submituserinfo; data carries the profile fields the server returns.
 */
public class UpdateInfo$UpdateInfoApiBean extends BaseBean {
 public UpdateInfo$UpdateInfoBean data;

 final UpdateInfo owner;
 
 public UpdateInfo$UpdateInfoApiBean(UpdateInfo info)
 {
   super();
   owner = info;
 }
}

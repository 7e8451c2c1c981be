package com.lannera.yangcongtao.api;

import com.lannera.yangcongtao.bean.BaseBean;

import java.util.ArrayList;

public class Home$HomeBean extends BaseBean {
    /**
     * banners and enters both use Home$Banners.
     */
    public ArrayList<Home$Banners> banners;
    public ArrayList<Home$TimeRecords> data;
    public ArrayList<Home$Banners> enters;
    public int bulletin_count;
    public String user_avatar;
    public String coupon_url;
    public String cathome_url;
    public String tmpnewuserurl;
    public Home$CouponAmount coupon_amount;
    public String contact_url;
    public Home$Config config;
    /**
     * lid is an int here, unlike the string lid of the favor list beans.
     */
    public int lid;
}

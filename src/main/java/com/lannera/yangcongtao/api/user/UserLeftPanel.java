/*
 * Fetches the "leftpanel" data with a GET request under action "home" and takes no input besides
 * the two listeners. The nested classes mirror the reply JSON. UserLeftBean wraps a UserLeft in
 * data, and UserLeft groups the cart count, the grade, the coupon, daren and link entries, reusing
 * LeftDetailBean for most of them. Gson fills fields by name and leaves absent ones null or zero.
 */
package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class UserLeftPanel extends ApiBase {


    public UserLeftPanel(Response.Listener<UserLeftPanel.UserLeftBean> listener,
                         Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {
        // The method name is the only parameter this class supplies.
        return new ParamsHashMap().with("method", "leftpanel");
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getActionName() {
        return "home";
    }

    @Override
    protected Class getBeanClass() {
        return UserLeftPanel.UserLeftBean.class;
    }

    /**
     * Holds two string fields, read from the reply's coupon_amount object.
     */
    public static class CouponLeftBean {
        public String c;
        public String p;
        final UserLeftPanel owner;
  
        public CouponLeftBean(UserLeftPanel panel){
            owner = panel;
        }
    }

    /**
     * One shape shared by coupon, favor, invite, order and the contact and link entries, so the
     * reply must use the same layout for all of them.
     */
    public static class LeftDetailBean {
        public int n;
        public String t;
        public String u;
        final UserLeftPanel owner;
  
        public LeftDetailBean(UserLeftPanel panel){
            owner = panel;
        }
    }

    /**
     * Has the fields of LeftDetailBean plus two more ints, id and s, and is used for the daren
     * entry.
     */
    public static class LeftTalentBean {
        public int id;
        public int n;
        public int s;
        public String t;
        public String u;
        final UserLeftPanel owner;
  
        public LeftTalentBean(UserLeftPanel panel){
            owner = panel;
        }
    }

    public static class UserGradeBean {
        public String grade;
        public String pic;
        public String title;
        final UserLeftPanel owner;
  
        public UserGradeBean(UserLeftPanel panel){
            owner = panel;
        }
    }

    public static class UserLeft {
        /**
         * Declared as a string, so callers must parse it before doing any arithmetic.
         */
        public String cart_count;
        public UserLeftPanel.UserGradeBean user_grade;
        public UserLeftPanel.LeftDetailBean coupon;
        public UserLeftPanel.CouponLeftBean coupon_amount;
        public UserLeftPanel.LeftTalentBean daren;
        public UserLeftPanel.LeftDetailBean favor;
        public UserLeftPanel.LeftDetailBean invite;
        public UserLeftPanel.LeftDetailBean order;
        public UserLeftPanel.LeftDetailBean service_time;
        public UserLeftPanel.LeftDetailBean phone;
        public UserLeftPanel.LeftDetailBean notice;
        public UserLeftPanel.LeftDetailBean weixin;
        public UserLeftPanel.LeftDetailBean weibo;
        public UserLeftPanel.LeftDetailBean website;
        /**
         * Declared as an int, so it reads as 0 when the reply leaves it out.
         */
        public int order_alert;




        final UserLeftPanel owner;
  
        public UserLeft(UserLeftPanel panel)
        {
            owner = panel;
        }
    }

    public static class UserLeftBean extends BaseBean
    {
        /**
         * Null when the reply has no "data" object.
         */
        public UserLeftPanel.UserLeft data;


        final UserLeftPanel owner;
  
        public UserLeftBean(UserLeftPanel panel)
        {
            super();
            owner = panel;
        }
    }
}

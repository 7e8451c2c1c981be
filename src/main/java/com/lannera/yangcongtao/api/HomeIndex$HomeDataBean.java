package com.lannera.yangcongtao.api;

import java.util.ArrayList;

/**
 * 首页优选 返回 bean 中的 data
 */
public class HomeIndex$HomeDataBean {
    public ArrayList<HomeIndex$HomeTabBean> tabs;
    /**
     * tab_active and cart_count arrive as strings, not numbers.
     */
    public String tab_active;
    public String cart_count;
}

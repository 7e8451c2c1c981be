package com.lannera.yangcongtao.api;

/**
 * 收藏列表中的每一个 bean
 */
public class FavorList$FavorBean {
    public int id;
    /**
     * category is an int here, while Favor$FAVOR_TYPE holds its codes as strings.
     */
    public int category;
    public String title;
    public String pic;
    public String ext_id;
    public long ftime;
    public String link_url;
}

package com.lannera.yangcongtao.api;

/**
 * 首页优选 tab 界面中，banners 中的字典项
 */
public class Home$Banners {
    /**
     * code is Serializable, together with its Home$Parameter, while the banner itself is not.
     */
    public Home$Code code;
    public int id;
    public int type;
    public long ctime;
    public int cat;
    public String url;
    public String title;
    public String pic;
    public String show_at;
}

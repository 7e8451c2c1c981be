package com.lannera.yangcongtao.api;

/**
 * 首页优选tab中，temporary中的parameters
 */
public class Home$Temporary {
    public int id;
    public String pic;
    public String marker_title;
    public String link_url;
    public String title;
}

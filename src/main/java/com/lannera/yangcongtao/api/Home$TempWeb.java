package com.lannera.yangcongtao.api;

/**
 * 首页优选tab中，banners中的marker_webs
 */
public class Home$TempWeb {
    public int id;
    public int width;
    public int height;
    public String marker_title;
    public String link_url;
}

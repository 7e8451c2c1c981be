package com.lannera.yangcongtao.api;

public class Home$Config {
    public int on;
    public String desc;
    public String pic;
}

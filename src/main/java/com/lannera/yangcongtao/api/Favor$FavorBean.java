package com.lannera.yangcongtao.api;

/**
 * count arrives as text, so parse it before comparing or adding to it.
 */
public class Favor$FavorBean {
    public String count;
}

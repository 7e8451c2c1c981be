package com.lannera.yangcongtao.bean;

/**
 * Holds one recommended product: id, country, title, picture, stock, limit, current and original
 * PriceBean, and counters.
 */
public class RecommendBean {
    public int id;
    public String country;

    public String title;
    public String pic;
    public int quantity;
    public int purchase_limit;
    public PriceBean price;
    public PriceBean price_ori;
    public int collect_count;
    public int share_count;
    public int is_collected;
}

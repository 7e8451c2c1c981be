/*
 * Holds one article with its counters, collection flag, links, author data, body text and a list
 * of attached items.
 */
package com.lannera.yangcongtao.bean;

import com.lannera.yangcongtao.api.cart.ProductEvent;

import java.util.ArrayList;

public class Article {
    public int id;
    public int favor_count;
    public int share_count;
    public int hits;
    public int is_collected;
    public int collect_count;
    public String pic;
    public String share_url;
    public String author_name;
    public String title;
    public String marker_title;
    public String avatar_url;
    public String article_url;
    public String detail_url;
    public String detail_content;
    /**
     * Entries use the ProductEvent.EventList type from the cart API package, not a type from this
     * package.
     */
    public ArrayList<ProductEvent.EventList> items;
}

package com.lannera.yangcongtao.api;

/**
 * The codes are strings so they can go straight into Favor's category argument, which is sent as
 * cat.
 */
public interface Favor$FAVOR_TYPE {

    /** 单品 */
    String FAVOR_TYPE_PRODUCT = "1";
    
    /** 限时 */
    String FAVOR_TYPE_FEATURED = "2";
    
    /** 文章、攻略 */
    String FAVOR_TYPE_ARTICLE = "3";
    
    /** 优惠券 */
    String FAVOR_TYPE_PROMOTION = "4";
    
    /** 红人 */
    String FAVOR_TYPE_Daren = "5";
}

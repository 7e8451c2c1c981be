package com.lannera.yangcongtao.api;

import com.lannera.yangcongtao.bean.BaseBean;

/**
 * 收藏或取消收藏的结果返回的bean
 */
public class Favor$FavorApiBean extends BaseBean {
    /**
     * Favor.getBeanClass names this class as the response type of a favor request.
     */
    public Favor$FavorBean data;
}

package com.lannera.yangcongtao.api;

import com.lannera.yangcongtao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 限时收藏列表返回的bean
 */
public class FavorFeature$FavorFeatureApiBean extends BaseBean {
    /**
     * This shares Home$Topics with FeaturedList, so a field change there affects both lists.
     */
    public ArrayList<Home$Topics> data;

    public String lid;
}

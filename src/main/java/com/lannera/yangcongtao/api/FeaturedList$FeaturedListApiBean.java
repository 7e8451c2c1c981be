package com.lannera.yangcongtao.api;

import com.lannera.yangcongtao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 限时活动列表返回的 bean
 */
public class FeaturedList$FeaturedListApiBean extends BaseBean {
    /**
     * This shares Home$Topics with FavorFeature, so a field change there affects both.
     */
    public ArrayList<Home$Topics> data;
}

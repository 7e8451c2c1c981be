package com.lannera.yangcongtao.api;

import com.lannera.yangcongtao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 收藏列表的 bean
 */
public class FavorList$FavorListApiBean extends BaseBean {
    /**
     * FavorList.getBeanClass names this class; each item is a FavorList$FavorBean.
     */
    public ArrayList<FavorList$FavorBean> data;
}

package com.lannera.yangcongtao.api;

import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.product.ProductBean;

import java.util.ArrayList;

/**
 * 收藏单品列表返回的bean
 */
public class FavorProduct$FavorProductApiBean extends BaseBean {
    public ArrayList<ProductBean> data;

    /**
     * lid is a string, as in the other favor list beans, not an int as in Home$HomeBean.
     */
    public String lid;
}

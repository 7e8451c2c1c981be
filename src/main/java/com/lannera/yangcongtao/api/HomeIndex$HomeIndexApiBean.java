package com.lannera.yangcongtao.api;

import com.lannera.yangcongtao.bean.BaseBean;

/**
 * 首页优选 返回 bean
 */
public class HomeIndex$HomeIndexApiBean extends BaseBean {
    /**
     * HomeIndex.getBeanClass names this class as the response type of the index request.
     */
    public HomeIndex$HomeDataBean data;
}

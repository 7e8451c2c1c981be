package com.lannera.yangcongtao.api;

import com.b.a.u;

/**
 * 首页 tab bean
 */
public class HomeIndex$HomeTabBean {
    /**
     * data stays raw; convert it with HomeIndex.parseJsonObjectToBean, whose target class must
     * extend BaseBean.
     */
    public String code;
    // data 中的数据结构不一样
    public u data;
    public String title;
    // 是否显示该tab
    public int is_show;
}

package com.lannera.yangcongtao.api;

import com.lannera.yangcongtao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 红人收藏列表返回的Bean
 */
public class FavorTalent$FavorTalentApiBean extends BaseBean {
    /**
     * Items use FavorTalent$TalentBeanItem rather than a bean shared with other lists.
     */
    public ArrayList<FavorTalent$TalentBeanItem> data;

    public String lid;
}

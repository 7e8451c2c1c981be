package com.lannera.yangcongtao.api;

import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 收藏文章列表返回的 bean
 */
public class FavorArtical$FavorArticalApiBean extends BaseBean {
    public ArrayList<Article> data;

    /**
     * lid is a string here, while Home$HomeBean declares its lid as an int.
     */
    public String lid;
}

package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * Pages through the articles (action "article", method "getall"), ten a page, page_index from 1,
 * as FeaturedList does for topics.
 */
public class ArticleList extends ApiBase<ArticleList.ArticleListApiBean> {

    private int mIndex = 1;

    public ArticleList(Response.Listener<ArticleListApiBean> listener, Response.ErrorListener errorListener,
            int index) {
        super(listener, errorListener);
        mIndex = index;
    }

    @Override
    protected Class getBeanClass() {
        return ArticleListApiBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "getall")
                .with("page_size", "10")
                .with("page_index", String.valueOf(mIndex));
    }

    @Override
    protected String getActionName() {
        return "article";
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    /**
     * A page of fewer than 10 articles is the last one.
     */
    public static class ArticleListApiBean extends BaseBean {
        public ArrayList<Article> data;
    }
}

/*
 * Fetches one article with a GET on article/info and parses data into an Article; the id and the
 * opening source are fixed at construction.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * One article (action "article", method "info"), like ProductDetail's product/info: the id and
 * the "from" extra the page was opened with.
 */
public class ArticleDetail extends ApiBase<ArticleDetail.ArticleApiBean> {

    private String mArticleId;
    private String mFrom;

    public ArticleDetail(Response.Listener<ArticleApiBean> listener, Response.ErrorListener errorListener,
            String articleId, String from) {
        super(listener, errorListener);
        mArticleId = articleId;
        mFrom = from;
    }

    @Override
    protected Class getBeanClass() {
        return ArticleApiBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        // Both values go in the query string; a null one, e.g. a page opened without a from extra,
        // is left out of the URL by ApiBase.getUrl rather than sent empty.
        return new ParamsHashMap()
                .with("method", "info")
                .with("article_id", mArticleId)
                .with("from", mFrom);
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

    public static class ArticleApiBean extends BaseBean {
        /**
         * Null when the reply has no data field.
         */
        public Article data;
    }
}

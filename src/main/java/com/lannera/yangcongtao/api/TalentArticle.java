/*
 * Fetches one page of articles for a given daren id from the "daren" action with method "article"
 * over GET. Both the id and the page index are kept as strings and sent unchanged. No page_size is
 * sent, unlike ProductList and SpecialSale. The reply is read into TalentArticleList, whose data
 * is a list of Article.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class TalentArticle extends ApiBase {

    private String mDarenId;
    private String mPageIndex;

    public TalentArticle(Response.Listener<TalentArticleList> listener, Response.ErrorListener errorListener, String darenId, String pageIndex) {
        super(listener, errorListener);

        this.mDarenId = darenId;
        this.mPageIndex = pageIndex;
    }

    @Override
    protected Class getBeanClass() {
        return TalentArticleList.class;
    }

    @Override
    protected Map<String, String> getParams() {

        return new ParamsHashMap()
                .with("method", "article")
                .with("daren_id", mDarenId)
                .with("page_index", mPageIndex);
    }

    @Override
    protected String getActionName() {
        return "daren";
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    /**
     * An inner class, so it needs an enclosing TalentArticle instance to be built.
     */
    public class TalentArticleList extends BaseBean {
        public ArrayList<Article> data;
    }
}

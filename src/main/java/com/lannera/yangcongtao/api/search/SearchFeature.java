/*
 * Runs a paged search in which the query string names the search operation and the page, while the
 * search word and a caller-chosen type go in the POST body. All three inputs are captured in the
 * constructor and read only when the parameter maps are built, so one instance describes exactly
 * one page. The reply comes back as SearchFeatureApiBean, whose data holds FeatureAndArticleBean
 * items plus a word list.
 */
package com.lannera.yangcongtao.api.search;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class SearchFeature extends ApiBase {

    private String mWord;

    private String mType;

    private int mPageIndex;

    public SearchFeature(Response.Listener<SearchFeatureApiBean> listener, Response.ErrorListener errorListener,
            String mWord, String mType, int mPageIndex) {
        super(listener, errorListener);
        this.mWord = mWord;
        this.mType = mType;
        this.mPageIndex = mPageIndex;
    }

    @Override
    protected Class getBeanClass() {
        return SearchFeatureApiBean.class;
    }

    @Override
    protected String getActionName() {
        return "search";
    }

    @Override
    protected int getMethod() {
        return 1; // POST
    }

    @Override
    protected Map<String, String> getParams() {
        // Page size is fixed at ten, and the page index is sent as text, so page 2 becomes
        // page_index=2.
        Map<String, String> params = new ParamsHashMap().with("method", "search")
                .with("page_size", "10").with("page_index", String.valueOf(mPageIndex));
        return params;
    }

    @Override
    protected Map<String, String> getPostParams() {
        // Unlike SearchProduct, which fixes the type at 1, the type here is passed through from
        // the caller.
        Map<String, String> params = new ParamsHashMap().with("word", mWord).with("type",
                mType);
        return params;
    }

    public class FeatureAndArticleBean {

        public int id;
        public int favor_count;
        public int is_collected;
        public String hits_text;
        public String pic;
        public String title;

    }

    public class SearchFeatureApiBean extends BaseBean {

        public int lid;

        public int curnum;

        public String totalnum;

        public SearchFeatureDataBean data;

    }

    public class SearchFeatureDataBean {

        public String type;

        public int show_mode;

        public ArrayList<String> word;

        public ArrayList<FeatureAndArticleBean> items;

    }

}

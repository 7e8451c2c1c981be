/*
 * Pages through a daren's articles with a GET to action "daren", method "article_list". The type,
 * page index and daren id from the constructor are sent unchanged. Each reply item holds an id,
 * title, picture, hit count and share data in TalentDetail's TalentShare shape.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class DarenReadArticleList extends ApiBase {

    private String mType;
    private String mPage_index;
    private String mDarenId;

    public DarenReadArticleList(Response.Listener<DarenReadArticleBean> listener,
            Response.ErrorListener errorListener, String type, String page_index, String darenId) {
        super(listener, errorListener);
        mType = type;
        mPage_index = page_index;
        mDarenId = darenId;
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected String getActionName() {
        return "daren";
    }

    @Override
    protected Class getBeanClass() {
        return DarenReadArticleBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        // The request shape matches the product sales list, and only the "method" value differs.
        // The page is fixed by page_index at construction.
        return new ParamsHashMap().with("method", "article_list")
                .with("type", mType)
                .with("page_index", mPage_index)
                .with("daren_id", mDarenId);
    }

    public class DarenReadArticleBean extends BaseBean{

        public ArrayList<DarenReadArticleItem> data;
    }

    public class DarenReadArticleItem {

        public int id;
        public String title;
        public String pic;
        public int hits;
        public TalentDetail.TalentShare share_info;
    }
}

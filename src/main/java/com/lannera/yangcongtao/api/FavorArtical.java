/*
 * Requests favorited articles under the "favor" action with method "article", passing the caller's
 * since id as sid. The reply is read into FavorArticalApiBean, which holds a list of Article and a
 * lid string.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Description: 获取文章收藏列表的请求 api
 */
public class FavorArtical extends ApiBase {

    /**
     * Stored exactly as given and sent as the sid parameter each time getParams runs.
     */
    private String mSinceId;

    public FavorArtical(Response.Listener<FavorArtical.FavorArticalApiBean> listener, Response.ErrorListener errorListener,
            String sinceId) {
        super(listener, errorListener);
        this.mSinceId = sinceId;
    }

    @Override
    protected String getActionName() {
        return "favor";
    }

    @Override
    protected Class getBeanClass() {
        return FavorArtical.FavorArticalApiBean.class;
    }

    @Override
    protected int getMethod() {
        // 0 is the value of Volley's Request.Method.GET.
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // Only method and sid are sent, with no page size, unlike FeaturedList.
        return new ParamsHashMap().with("method", "article")
                .with("sid", mSinceId);
    }

    /**
     * 收藏文章列表返回的 bean
     */
    public static class FavorArticalApiBean extends BaseBean {
        public ArrayList<Article> data;

        /**
         * lid is a string here, while Home.HomeBean declares its lid as an int.
         */
        public String lid;
    }
}

package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Description: 获取限时收藏列表的请求 api
 */
public class FavorFeature extends ApiBase {

    private String mSinceId;

    public FavorFeature(Response.Listener<FavorFeature.FavorFeatureApiBean> listener,
            Response.ErrorListener errorListener, String sinceId) {
        super(listener, errorListener);
        this.mSinceId = sinceId;
    }

    @Override
    protected String getActionName() {
        return "favor";
    }

    @Override
    protected Class getBeanClass() {
        return FavorFeature.FavorFeatureApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    /**
     * method "featured" selects the limited-time list. Its entries come back as Home.Topics, the
     * same type FeaturedList uses.
     */
    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "featured")
                .with("sid", mSinceId);
    }

    /**
     * 限时收藏列表返回的bean
     */
    public static class FavorFeatureApiBean extends BaseBean {
        /**
         * This shares Home.Topics with FeaturedList, so a field change there affects both lists.
         */
        public ArrayList<Home.Topics> data;

        public String lid;
    }
}

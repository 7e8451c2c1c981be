package com.lannera.yangcongtao.api;

import com.android.volley.u;
import com.android.volley.v;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * @Description: 获取限时收藏列表的请求 api
 */
public class FavorFeature extends ApiBase {

    private String mSinceId;

    public FavorFeature(v<FavorFeature$FavorFeatureApiBean> listener,
            u errorListener, String sinceId) {
        super(listener, errorListener);
        this.mSinceId = sinceId;
    }

    @Override
    protected String getActionName() {
        return "favor";
    }

    @Override
    protected Class getBeanClass() {
        return FavorFeature$FavorFeatureApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    /**
     * method "featured" selects the limited-time list. Its entries come back as Home$Topics, the
     * same type FeaturedList uses.
     */
    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "featured")
                .with("sid", mSinceId);
    }

}

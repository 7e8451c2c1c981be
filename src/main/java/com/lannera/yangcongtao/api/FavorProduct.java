package com.lannera.yangcongtao.api;

import com.android.volley.u;
import com.android.volley.v;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * @Description: 获取单品收藏列表的请求 api
 */
public class FavorProduct extends ApiBase {

    private String mSinceId;

    public FavorProduct(v<FavorProduct$FavorProductApiBean> listener,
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
        return FavorProduct$FavorProductApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    /**
     * method "product" selects the product list. sid carries the since-id from the constructor
     * unchanged.
     */
    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "product")
                .with("sid", mSinceId);
    }
}

package com.lannera.yangcongtao.api;

import com.android.volley.u;
import com.android.volley.v;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * @Description: 获取收藏列表的请求 api
 */
public class FavorList extends ApiBase {

    public FavorList(v<FavorList$FavorListApiBean> listener,
            u errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected String getActionName() {
        return "favor";
    }

    @Override
    protected Class getBeanClass() {
        return FavorList$FavorListApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    /**
     * Only the method is sent, with no since-id, unlike the per-category favor lists.
     */
    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "get");
    }

}

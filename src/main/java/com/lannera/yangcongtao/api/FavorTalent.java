package com.lannera.yangcongtao.api;

import com.android.volley.u;
import com.android.volley.v;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * @Description: 获取红人收藏列表的请求 api
 */
public class FavorTalent extends ApiBase {

    private String mSinceId;

    public FavorTalent(v<FavorTalent$FavorTalentApiBean> listener, u errorListener,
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
        return FavorTalent$FavorTalentApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    /**
     * method "daren" selects this list; the same spelling appears in FAVOR_TYPE_Daren.
     */
    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "daren")
                .with("sid", mSinceId);
    }

}

package com.lannera.yangcongtao.api.cart;

import com.android.volley.u;
import com.android.volley.v;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * 获取购物车内容
 */
public class GroupCart extends ApiBase {

    /**
     * Sends the same cart get request as Cart. Only the response bean differs, and it gives items
     * grouped with fees and trade info.
     */
    public GroupCart(v listener, u errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected String getActionName() {
        return "cart";
    }

    @Override
    protected Class getBeanClass() {
        return GroupCart$GroupCartApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0; // GET
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "get");
    }

}

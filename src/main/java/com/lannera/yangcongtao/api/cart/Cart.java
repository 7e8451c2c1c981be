package com.lannera.yangcongtao.api.cart;

import com.android.volley.u;
import com.android.volley.v;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * 获取购物车内容
 */
public class Cart extends ApiBase {

    /**
     * Fetches the whole cart, and only the method name is sent.
     */
    public Cart(v<Cart$CartApiBean> listener, u errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected String getActionName() {
        return "cart";
    }

    @Override
    protected Class getBeanClass() {
        // GroupCart uses the same action and method. Only the bean class returned here differs.
        return Cart$CartApiBean.class;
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

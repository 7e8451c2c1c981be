/*
 * Removes one cart line with a GET on the cart action. It sends method=remove and the line's id as
 * cart_item_id in the query, and reads the reply only as a plain BaseBean.
 */
package com.lannera.yangcongtao.api.cart;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * 删除购物车里某个商品
 */
public class DeleteCart extends ApiBase {

    private String mId;
    public DeleteCart(Response.Listener listener, Response.ErrorListener errorListener, String id) {
        super(listener, errorListener);
        mId = id;
    }

    @Override
    protected String getActionName() {
        return "cart";
    }

    @Override
    protected Class getBeanClass() {
        return BaseBean.class;
    }

    @Override
    protected int getMethod() {
        return 0; // GET
    }
    @Override
    protected Map<String, String> getParams() {
        // There is no body, unlike AddCart and EditCart, so the id goes in the query map.
        return new ParamsHashMap().with("method", "remove").with("cart_item_id", mId);
    }

}

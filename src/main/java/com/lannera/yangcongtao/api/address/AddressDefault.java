/*
 * Marks one saved address as the default by calling the "order_addr" action with method default
 * and the address id passed in. The reply is parsed only as a plain BaseBean.
 */
package com.lannera.yangcongtao.api.address;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * 设置默认收货地址
 */
public class AddressDefault extends ApiBase {

    private String mId;

    public AddressDefault(Response.Listener<BaseBean> listener, Response.ErrorListener errorListener, String id) {
        super(listener, errorListener);
        mId = id;
    }

    @Override
    protected String getActionName() {
        return "order_addr";
    }

    @Override
    protected int getMethod() {
        // 0 matches Volley's Request.Method.GET value.
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "default").with("address_id",
                mId);
    }

    @Override
    protected Class getBeanClass() {
        return BaseBean.class;
    }

}

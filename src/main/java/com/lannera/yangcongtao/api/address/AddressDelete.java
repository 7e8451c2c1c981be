/*
 * Deletes one saved address through the "order_addr" action with method delete, sending the id
 * given to the constructor as address_id. The reply is parsed only as a plain BaseBean, so the
 * success listener receives a BaseBean.
 */
package com.lannera.yangcongtao.api.address;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * 收货地址删除接口
 */
public class AddressDelete extends ApiBase {

    private String mAddressId;

    public AddressDelete(Response.Listener<BaseBean> listener, Response.ErrorListener errorListener,
            String addressId) {
        super(listener, errorListener);
        mAddressId = addressId;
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
        return new ParamsHashMap().with("method", "delete").with("address_id",
                mAddressId);
    }

    @Override
    protected Class getBeanClass() {
        return BaseBean.class;
    }

}

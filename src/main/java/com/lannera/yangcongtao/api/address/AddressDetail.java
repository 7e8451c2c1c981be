/*
 * Fetches one saved address through the "order_addr" action with method item, keyed by the id
 * given to the constructor. It maps the reply onto AddressDetailApiBean, whose data field holds a
 * single AddressBean.
 */
package com.lannera.yangcongtao.api.address;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.AddressBean;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * 收货地址详情接口
 */
public class AddressDetail extends ApiBase{
    
    private String mAddressId;

    public AddressDetail(Response.Listener<AddressDetailApiBean> listener,
            Response.ErrorListener errorListener, String id) {
        super(listener, errorListener);
        mAddressId = id;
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

    public class AddressDetailApiBean extends BaseBean{
        public AddressBean data;
    }

    @Override
    protected Map<String, String> getParams() {
        // The constructor's id parameter is sent under the key address_id.
        return new ParamsHashMap().with("method", "item").with("address_id", mAddressId);
    }

    @Override
    protected Class getBeanClass() {
        return AddressDetailApiBean.class;
    }

}

/*
 * Fetches the address list from the "order_addr" action with method get, sending no parameters
 * beyond that selector. It maps the reply onto AddressApiBean, whose data is a list of
 * AddressBean.
 */
package com.lannera.yangcongtao.api.address;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.AddressBean;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * 获取收货地址列表接口
 */
public class AddressList extends ApiBase {

    public AddressList(Response.Listener<AddressApiBean> listener,
            Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    public void execute() {
        // Adds nothing to the inherited execute, so the request goes out exactly as ApiBase builds
        // it.
        super.execute();
    }

    @Override
    protected String getActionName() {
        return "order_addr";
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "get");
    }

    @Override
    protected Class getBeanClass() {
        return AddressApiBean.class;
    }

    public class AddressApiBean extends BaseBean {
        public ArrayList<AddressBean> data;
    }

}

/*
 * Sends changes to an existing delivery address to the "order_addr" action as a POST, in the same
 * shape as AddressAdd. execute overrides the inherited one without calling super. It queues a
 * MultiRequest built from the URL, the form fields from getPostParams and the picture Uris from
 * getFileParams, and tags the request with this object. The AddressParam from the constructor
 * supplies every value, including the address id.
 */
package com.lannera.yangcongtao.api.address;

import android.net.Uri;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.AddressBean;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.businessmodel.AddressParam;
import com.lannera.yangcongtao.network.MultiRequest;
import com.lannera.yangcongtao.network.ParamsHashMap;
import com.lannera.yangcongtao.network.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 收货地址修改
 */
public class AddressUpdate extends ApiBase {

    private AddressBean  mAddress;
    private AddressParam addressParam;

    public AddressUpdate(Response.Listener<AddressUpdateApiBean> listener, Response.ErrorListener errorListener, AddressParam addressParam) {
        super(listener, errorListener);
        this.addressParam = addressParam;
    }

    @Override
    public void execute() {
        // getPostParams and getFileParams both read addressParam here, so its state at execute
        // time is what gets sent.
        RequestManager.addRequest(new MultiRequest(getMethod(), getUrl(), getBeanClass(), getPostParams(),
                getFileParams(), mListener, mErrorListener), this);
    }

    @Override
    protected String getActionName() {
        return "order_addr";
    }

    @Override
    protected int getMethod() {
        // 1 matches Volley's Request.Method.POST value.
        return 1;
    }

    @Override
    protected Map<String, String> getParams() {
        // Only the selector differs from AddressAdd's getParams: edit instead of add.
        return new ParamsHashMap().with("method", "edit");
    }

    @Override
    protected Class getBeanClass() {
        return AddressUpdateApiBean.class;
    }

    public class AddressUpdateApiBean extends BaseBean {
        private AddressBean data;
    }

    @Override
    protected Map<String, String> getPostParams() {
        // Unlike add, this also sends address_id and the two has_auth_pic flags; the +""
        // turns each flag into text, since the map holds only strings.
        return new ParamsHashMap().with("address_id", addressParam.id).with("name", addressParam.name)
                .with("cell", addressParam.cell).with("post_code", addressParam.post_code)
                .with("address", addressParam.address).with("province", addressParam.province)
                .with("province_id", addressParam.province_id).with("city", addressParam.city)
                .with("city_id", addressParam.city_id).with("district", addressParam.district)
                .with("district_id", addressParam.district_id)
                .with("auth_id",addressParam.auth_id)
                .with("has_auth_pic_1",addressParam.has_auth_pic_1+"")
                .with("has_auth_pic_2",addressParam.has_auth_pic_2+"")
                ;
    }

    public Map<String, Uri> getFileParams() {
        Map<String, Uri> map = new HashMap<String, Uri>();
            // Each picture is checked on its own, so the map can hold no keys, either one, or
            // both; a picture left null is not uploaded.
            if (addressParam.auth_pic_1 != null)
                map.put("auth_pic_1", addressParam.auth_pic_1);
            if (addressParam.auth_pic_2 != null)
                map.put("auth_pic_2", addressParam.auth_pic_2);
        return map;
    }
}

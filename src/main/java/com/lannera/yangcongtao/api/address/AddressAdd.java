/*
 * Submits a new delivery address to the "order_addr" action as a POST. execute overrides the
 * inherited one without calling super. It queues a MultiRequest built from the URL, the form
 * fields in getPostParams and the picture Uris from getFileParams, and tags the request with this
 * object. The AddressParam given to the constructor supplies every field, so it must be non-null
 * before execute runs.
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
 * 收货地址添加
 */
public class AddressAdd extends ApiBase {

    private AddressBean  mAddress;
    private AddressParam addressParam;

    public AddressAdd(Response.Listener<AddressAddApiBean> listener,
            Response.ErrorListener errorListener,AddressParam addressParam) {
        super(listener, errorListener);
        this.addressParam = addressParam;
    }

    @Override
    public void execute() {
        RequestManager.addRequest(new MultiRequest(getMethod(), getUrl(),
                getBeanClass(), getPostParams(), getFileParams(), mListener,
                mErrorListener), this);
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
        return new ParamsHashMap().with("method", "add");
    }

    @Override
    protected Class getBeanClass() {
        return AddressAddApiBean.class;
    }

    public class AddressAddApiBean extends BaseBean {
        public AddressBean data;
    }

    @Override
    protected Map<String, String> getPostParams() {
        // Fields are read from addressParam when execute builds the request, so edits made to it
        // before then are sent.
        return new ParamsHashMap().with("name", addressParam.name).with("cell", addressParam.cell)
                .with("post_code", addressParam.post_code)
                .with("address", addressParam.address)
                .with("province", addressParam.province)
                .with("province_id", addressParam.province_id)
                .with("city", addressParam.city).with("city_id", addressParam.city_id)
                .with("district", addressParam.district)
                .with("district_id", addressParam.district_id)
                .with("auth_id", addressParam.auth_id);
    }
    
    public Map<String, Uri> getFileParams() {
    	Map<String, Uri> map = new HashMap<String, Uri>();
    	// Both picture entries are added only when auth_pic_1 is set, and auth_pic_2 is then put
    	// as it stands, so the map has either no keys or both keys.
    	if(addressParam.auth_pic_1!=null){
    		map.put("auth_pic_1",addressParam.auth_pic_1);
        	map.put("auth_pic_2",addressParam.auth_pic_2);
    	}
        return map;
    }
}

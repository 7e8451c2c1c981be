/*
 * Sends the device push id to the "push" action with method "update" over GET. The reply is read
 * as a plain BaseBean, so only its common fields come back.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class PushIdUpdate extends ApiBase {
    private String mId;

    /**
     * miId is stored as mId and sent as push_id each time getParams builds the request parameters.
     */
    public PushIdUpdate(Response.Listener<BaseBean> listener, Response.ErrorListener errorListener, String miId) {
        super(listener, errorListener);

        mId = miId;
    }

    @Override
    protected Class getBeanClass() {
        return BaseBean.class;
    }

    @Override
    protected Map<String, String> getParams() {

        return new ParamsHashMap()
                .with("method", "update")
                .with("push_id", mId);

    }

    @Override
    protected String getActionName() {
        return "push";
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

}

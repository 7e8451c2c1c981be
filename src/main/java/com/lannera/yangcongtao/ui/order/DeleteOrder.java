/*
 * Builds the server request that removes one order: it targets the same "order" action as
 * CancelOrder and parses the reply as a BaseBean, but sends method=remove with the order id.
 */
package com.lannera.yangcongtao.ui.order;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class DeleteOrder extends ApiBase {

    /**
     * Order id from the caller, sent unchanged as order_id.
     */
    private String mId;

    public DeleteOrder(Response.Listener listener, Response.ErrorListener errorListener, String id) {
        super(listener, errorListener);
        this.mId = id;
    }

    @Override
    protected String getActionName() {
        return "order";
    }

    @Override
    protected Class getBeanClass() {
        return BaseBean.class;
    }

    @Override
    protected int getMethod() {
        // 0 equals Volley's Request.Method.GET constant.
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        ParamsHashMap mParamsMap = new ParamsHashMap();
        // Only this method value differs from the cancel request's parameters.
        mParamsMap.with("method", "remove")
                .with("order_id", mId);
        return mParamsMap;

    }
}

/*
 * Builds the server request that cancels one order: it targets the "order" action, sends
 * method=cancel with the order id, and parses the reply as a BaseBean that is handed to the
 * listener given to the constructor.
 */
package com.lannera.yangcongtao.ui.order;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class CancelOrder extends ApiBase {

    /**
     * Order id from the caller, sent unchanged as order_id.
     */
    private String mId;

    public CancelOrder(Response.Listener<BaseBean> listener, Response.ErrorListener errorListener, String id) {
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
        mParamsMap.with("method", "cancel")
                .with("order_id", mId);
        return mParamsMap;
    }
}

/*
 * Marks one order as delivered by sending method "delivered" with its order_id to the "order"
 * action. It uses the GET value and expects only BaseBean.
 */
package com.lannera.yangcongtao.api.order;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class OrderDelivered extends ApiBase {

    private String mOrderId;

    public OrderDelivered(Response.Listener<BaseBean> listener, Response.ErrorListener errorListener,
            String orderId) {
        super(listener, errorListener);
        this.mOrderId = orderId;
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
        // 0 is Volley's GET value, and no post body is overridden here.
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // order_id is sent as given, and this class makes no null or empty check on it.
        return new ParamsHashMap()
                .with("method", "delivered")
                .with("order_id", mOrderId);
    }
}

/*
 * Requests one order's full record by sending method "info" plus order_id to the "order" action.
 * The reply is parsed into OrderDetailApiBean, whose data holds a single OrderBean.
 */
package com.lannera.yangcongtao.api.order;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetail extends ApiBase {

    private String mOrderId;

    public OrderDetail(Response.Listener<OrderDetail.OrderDetailApiBean> listener, Response.ErrorListener errorListener,
            String orderId) {
        super(listener, errorListener);
        this.mOrderId = orderId;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // OrderList sends only method "get", while this call adds order_id so the reply covers one
        // order.
        return new ParamsHashMap().with("method", "info")
                .with("order_id", mOrderId);
    }

    @Override
    protected Class getBeanClass() {
        return OrderDetail.OrderDetailApiBean.class;
    }

    @Override
    protected String getActionName() {
        return "order";
    }

    /**
     * This wraps one OrderBean under data, whereas OrderList.OrderListApiBean holds a list of
     * them.
     */
    public static class OrderDetailApiBean extends BaseBean {
        public OrderBean data;

    }
}

/*
 * Lists orders with method "get" on the "order" action and no other parameter. It differs from
 * GroupOrderList only in leaving out cat, and the reply carries a list of OrderBean under data.
 */
package com.lannera.yangcongtao.api.order;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * 订单列表
 */
public class OrderList<OB extends OrderList.OrderListApiBean> extends ApiBase {
    /**
     * The listener is untyped; replies parse as OrderList.OrderListApiBean.
     */
    public OrderList(Response.Listener listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // Only the method key is sent, with no category, id or page value.
        return new ParamsHashMap()
                .with("method", "get")
                ;
    }

    @Override
    protected Class getBeanClass() {
        return OrderList.OrderListApiBean.class;
    }

    @Override
    protected String getActionName() {
        return "order";
    }

    /**
     * This wrapper holds the order list under data alongside the BaseBean fields.
     */
    public static class OrderListApiBean extends BaseBean {
        public ArrayList<OrderBean> data;

    }
}

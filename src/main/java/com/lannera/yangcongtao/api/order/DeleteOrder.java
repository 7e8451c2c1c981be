/*
 * Removes one order by id through the "order" action and expects a bare BaseBean reply.
 */
package com.lannera.yangcongtao.api.order;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class DeleteOrder extends ApiBase {

    private String mId;

    /**
     * The listener is a raw type, so any listener compiles here. The reply class is still fixed by
     * getBeanClass.
     */
    public DeleteOrder(Response.Listener listener, Response.ErrorListener errorListener, String id) {
        super(listener, errorListener);
        mId = id;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // This has the same shape as CancelOrder. Only the "remove" value picks the operation, and
        // the id is passed without any null check.
        return new ParamsHashMap().with("method", "remove").with("order_id", mId);
    }

    @Override
    protected Class getBeanClass() {
        return BaseBean.class;
    }

    @Override
    protected String getActionName() {
        return "order";
    }
}

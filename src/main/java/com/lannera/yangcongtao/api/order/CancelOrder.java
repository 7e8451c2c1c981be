/*
 * Cancels one order through the "order" action and expects only the generic BaseBean reply.
 */
package com.lannera.yangcongtao.api.order;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class CancelOrder extends ApiBase {

    private String mId;

    public CancelOrder(Response.Listener<BaseBean> listener, Response.ErrorListener errorListener, String id) {
        super(listener, errorListener);
        mId = id;
    }

    @Override
    protected int getMethod() {
        // 0 is the value Volley uses for Request.Method.GET, and this class defines no post body.
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // The id goes out unchanged as order_id. The "cancel" method value is what sets this call
        // apart from remove and delivered, which use the same action.
        return new ParamsHashMap().with("method", "cancel").with("order_id", mId);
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

/*
 * Sends a "set4sale" request to the "alert" action for one product over GET, with an integer
 * action code. The reply is read as a plain BaseBean, so no extra data is parsed from it.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class SellAlterGet extends ApiBase {

    private String mProductId;
    private int mAction;

    public SellAlterGet(Response.Listener<BaseBean> listener, Response.ErrorListener errorListener, String mProductId,int mAction) {
        super(listener, errorListener);
        this.mProductId = mProductId;
        this.mAction = mAction;
    }

    @Override
    protected Class getBeanClass() {
        return BaseBean.class;
    }

    @Override
    protected Map<String, String> getParams() {

        // String.valueOf turns the int action into its decimal text, so an action of 1 is sent as
        // "1".
        return new ParamsHashMap()
                .with("method", "set4sale")
                .with("product_id", mProductId)
                .with("action", String.valueOf(mAction));
    }

    @Override
    protected String getActionName() {
        return "alert";
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }


}

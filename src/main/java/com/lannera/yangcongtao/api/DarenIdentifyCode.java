/*
 * Requests a validation code with a GET to action "daren", method "valicode", sending the country
 * code and daren id given to the constructor. The reply bean adds no fields to BaseBean, so only
 * the common fields are read.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class DarenIdentifyCode extends ApiBase {
    private String mCountryCode;
    private String mDarenId;

    public DarenIdentifyCode(Response.Listener<DarenIdentifyCodeBean> listener,
            Response.ErrorListener errorListener, String countryCode, String darenId) {
        super(listener, errorListener);
        mCountryCode = countryCode;
        mDarenId = darenId;
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected String getActionName() {
        return "daren";
    }

    @Override
    protected Class getBeanClass() {
        return DarenIdentifyCodeBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        // Both values are sent as stored, with no check for null or empty, so they must be set
        // before the request runs.
        return new ParamsHashMap().with("method", "valicode")
                .with("country_code", mCountryCode)
                .with("daren_id", mDarenId);
    }

    public class DarenIdentifyCodeBean extends BaseBean {

    }
}

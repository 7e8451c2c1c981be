/*
 * Starts phone registration by sending method reg, a fixed country code of 86 and the phone number
 * as the login name in a GET on the user action; only a BaseBean is read back.
 */
package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class Register extends ApiBase {

    private String mPhoneNum;

    public Register(Response.Listener<BaseBean> listener, Response.ErrorListener errorListener, String phoneNum) {
        super(listener, errorListener);
        // The number is stored as given; no formatting or checks happen here.
        mPhoneNum = phoneNum;
    }

    @Override
    protected Class getBeanClass() {
        return BaseBean.class;
    }

    @Override
    protected String getActionName() {
        return "user";
    }

    @Override
    protected int getMethod() {
        return 0; // GET
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ParamsHashMap().with("method", "reg")
                .with("country_code", "86").with("login_name", mPhoneNum);
        return params;
    }

}

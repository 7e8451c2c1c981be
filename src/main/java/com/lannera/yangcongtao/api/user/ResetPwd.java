/*
 * Begins a password reset for a phone number with a GET on the user action, method resetpwd, using
 * the fixed country code 86 and the number as the login name. Like Register, it reads back only a
 * BaseBean.
 */
package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class ResetPwd extends ApiBase {

    private String mPhoneNum;

    public ResetPwd(Response.Listener<BaseBean> listener, Response.ErrorListener errorListener, String phoneNum) {
        super(listener, errorListener);
        // Stored for getParams, the only place it is read.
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
        Map<String, String> params = new ParamsHashMap().with("method", "resetpwd")
                .with("country_code", "86").with("login_name", mPhoneNum);
        return params;
    }

}

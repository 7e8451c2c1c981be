/*
 * Sets a new password after a reset: the login name and a fixed country code travel in the query,
 * and the password travels in the POST body. It reuses SubmitReg.SubmitRegApiBean as its response
 * type, so any change to that bean also changes the type of this reply.
 */
package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class SubmitPwd extends ApiBase {

    private String mPhoneNum;

    private String mPassword;

    public SubmitPwd(Response.Listener<SubmitReg.SubmitRegApiBean> listener, Response.ErrorListener errorListener,
            String phoneNum, String password) {
        super(listener, errorListener);
        mPhoneNum = phoneNum;
        mPassword = password;
    }

    @Override
    protected Class getBeanClass() {
        // Must match the listener's type, SubmitReg.SubmitRegApiBean, declared in the constructor.
        return SubmitReg.SubmitRegApiBean.class;
    }

    @Override
    protected String getActionName() {
        return "user";
    }

    @Override
    protected int getMethod() {
        return 1; // POST
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ParamsHashMap().with("method", "submitpwd")
                .with("country_code", "86").with("login_name", mPhoneNum);
        return params;
    }

    @Override
    protected Map<String, String> getPostParams() {
        Map<String, String> params = new ParamsHashMap().with("login_pwd", mPassword);
        return params;
    }

}

/*
 * Checks the verification code during a password reset, in the same way as CheckCode except that
 * the method is checkresetcode. The phone number and code are held from construction and sent as
 * GET query parameters with the country code fixed at 86; only a BaseBean comes back.
 */
package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class ResetCheckCode extends ApiBase<BaseBean> {

    private String mVerifyCode;

    private String mPhoneNum;

    public ResetCheckCode(Response.Listener<BaseBean> listener, Response.ErrorListener errorListener,
            String phoneNum, String verifyCode) {
        super(listener, errorListener);
        mPhoneNum = phoneNum;
        mVerifyCode = verifyCode;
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
        // Keep these keys in step with CheckCode; only the method value differs between the two.
        Map<String, String> params = new ParamsHashMap()
                .with("method", "checkresetcode")
                .with("country_code", "86")
                .with("login_name", mPhoneNum)
                .with("verify_code", mVerifyCode);
        return params;
    }

}

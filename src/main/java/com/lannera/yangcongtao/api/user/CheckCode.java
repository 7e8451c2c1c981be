/*
 * Checks a verification code for a phone login name by sending method, country code, login name
 * and code as GET query parameters. Only the BaseBean type is expected back, with no extra data
 * field declared.
 */
package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class CheckCode extends ApiBase<BaseBean> {

    private String mVerifyCode;

    private String mPhoneNum;

    public CheckCode(Response.Listener<BaseBean> listener, Response.ErrorListener errorListener,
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
        // The country code is fixed at 86 for every request; only the phone number and the code
        // come from the caller.
        Map<String, String> params = new ParamsHashMap().with("method", "checkcode")
                .with("country_code", "86").with("login_name", mPhoneNum).with("verify_code",
                        mVerifyCode);
        return params;
    }

}

/*
 * Completes registration by posting the chosen password for a phone number. The method, a fixed
 * country code of 86 and the login name are query parameters, while login_pwd goes in the POST
 * body. The reply's data is a UserBean.
 */
package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class SubmitReg extends ApiBase {

    private String mPhoneNum;

    private String mPassword;

    public SubmitReg(Response.Listener<SubmitRegApiBean> listener, Response.ErrorListener errorListener,
            String phoneNum, String password) {
        super(listener, errorListener);
        mPhoneNum = phoneNum;
        mPassword = password;
    }

    @Override
    protected Class getBeanClass() {
        return SubmitRegApiBean.class;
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
        Map<String, String> params = new ParamsHashMap().with("method", "submitreg")
                .with("country_code", "86").with("login_name", mPhoneNum);
        return params;
    }

    @Override
    protected Map<String, String> getPostParams() {
        Map<String, String> params = new ParamsHashMap().with("login_pwd", mPassword);
        return params;
    }

    /**
     * SubmitPwd also uses this bean as its response type, so its fields must suit both the
     * registration reply and the password-reset reply.
     */
    public class SubmitRegApiBean extends BaseBean {

        public UserBean data;

    }

}

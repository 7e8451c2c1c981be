/*
 * Logs a user in on the user action: the login name and a fixed country code go in the query,
 * while the password goes separately in the POST body. The reply, LoginApiBean, carries the user's
 * UserBean in its data field.
 */
package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class Login extends ApiBase {

    private String mName;

    private String mPassword;

    public Login(Response.Listener<LoginApiBean> listener, Response.ErrorListener errorListener,
            String name, String password) {
        super(listener, errorListener);
        mName = name;
        mPassword = password;
    }

    @Override
    protected Class getBeanClass() {
        return LoginApiBean.class;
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
        // login_name comes from the constructor's name argument; the password is kept out of this
        // map and sent only by getPostParams.
        Map<String, String> params = new ParamsHashMap().with("method", "login")
                .with("login_name", mName)
                .with("country_code", "86");
        return params;
    }

    @Override
    protected Map<String, String> getPostParams() {
        Map<String, String> params = new ParamsHashMap().with("login_pwd", mPassword);
        return params;
    }

    public class LoginApiBean extends BaseBean {

        public UserBean data;

    }

}

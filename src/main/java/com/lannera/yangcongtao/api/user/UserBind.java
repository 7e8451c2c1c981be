/*
 * Sends a phone-binding request under action "user". The country code, phone number and bind_id go
 * through getParams, and the password goes through getPostParams. On success the reply is parsed
 * into UserBindApiBean, whose data holds a UserBean.
 */
package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class UserBind extends ApiBase {

    private String mCountryCode;
    //用户输入电话号码
    private String mLoginName;
    // 用户输入密码
    private String mLoginPwd;
    /**
     * Sent unchanged as "bind_id". This class does not check it for null or empty values.
     */
    private String mBindId;

    public UserBind(Response.Listener<UserBind.UserBindApiBean> listener,
                    Response.ErrorListener errorListener, String countrycode, String loginName,
                    String password,String bindid) {
        super(listener, errorListener);
        this.mCountryCode = countrycode;
        this.mLoginName = loginName;
        this.mLoginPwd = password;
        this.mBindId = bindid;
    }

    @Override
    protected Map<String, String> getParams() {
        // The password goes through getPostParams, so it stays out of the URL.
        return new ParamsHashMap().with("method", "bindcell").with("country_code",
                mCountryCode).with("login_name", mLoginName).with("bind_id", mBindId);
    }

    @Override
    protected Map<String, String> getPostParams() {
        return new ParamsHashMap().with("login_pwd", mLoginPwd);
    }

    @Override
    protected int getMethod() {
        return 1; // POST
    }

    @Override
    protected String getActionName() {
        return "user";
    }

    @Override
    protected Class getBeanClass() {
        return UserBind.UserBindApiBean.class;
    }

    public static class UserBindApiBean extends BaseBean
    {
        /**
         * Gson fills this from the reply's "data" object, and it stays null when that key is
         * absent.
         */
        public UserBean data;
        final UserBind owner;
  
        public UserBindApiBean(UserBind bind)
        {
            super();
            owner = bind;
        }
    }
}

/*
 * Checks a verification code for a phone number with a GET request under action "user". It sends
 * method "checksetcode" together with the country code, the number and the code. The reply is
 * parsed into UserBindCheckCodeApiBean, whose data carries the integer need_pwd.
 */
package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class UserBindCheckCode extends ApiBase {

    private String mCountryCode;
    //用户输入电话号码
    private String mLoginName;
    // 验证码
    private String mVerifyCode;

    public UserBindCheckCode(Response.Listener<UserBindCheckCode.UserBindCheckCodeApiBean> listener,
                             Response.ErrorListener errorListener, String countrycode, String loginName,
                             String verifyCode) {
        super(listener, errorListener);
        this.mCountryCode = countrycode;
        this.mLoginName = loginName;
        this.mVerifyCode = verifyCode;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "checksetcode").with("country_code",
                mCountryCode).with("login_name", mLoginName).with(
                "verify_code", mVerifyCode);
    }

    @Override
    protected int getMethod() {
        // 0 is Volley's GET. Unlike UserBind, this class does not override getPostParams, so the
        // code travels with the other parameters.
        return 0;
    }

    @Override
    protected String getActionName() {
        return "user";
    }

    @Override
    protected Class getBeanClass() {
        return UserBindCheckCode.UserBindCheckCodeApiBean.class;
    }

    public static class UserBindCheckCodeApiBean extends BaseBean
    {
        /**
         * Gson fills this from the reply's "data" object, and it stays null when that key is
         * absent.
         */
        public UserBindCheckCode.UserBindCheckCodeBean data;
        final UserBindCheckCode owner;
  
        public UserBindCheckCodeApiBean(UserBindCheckCode checkCode)
        {
            super();
            owner = checkCode;
        }
    }

    public static class UserBindCheckCodeBean {
        /**
         * Declared as an int, so it reads as 0 when the reply leaves it out.
         */
        public int need_pwd;
        final UserBindCheckCode owner;
  
        public UserBindCheckCodeBean(UserBindCheckCode checkCode){
            owner = checkCode;
        }
    }
}

/*
 * Asks the server to verify a phone number with a GET request under action "user". It sends method
 * "verifycell" with the country code and the number, and no body fields. The reply is parsed as a
 * plain BaseBean, so only the fields BaseBean declares are kept.
 */
package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class UserBindVerifyCell extends ApiBase {

    private String mCountryCode;
    //用户输入电话号码
    private String mLoginName;

    public UserBindVerifyCell(Response.Listener<BaseBean> listener,
                              Response.ErrorListener errorListener,String countrycode,String loginName) {
        super(listener, errorListener);
        this.mCountryCode = countrycode;
        this.mLoginName = loginName;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "verifycell").with("country_code",
                mCountryCode).with("login_name", mLoginName);
    }

    @Override
    protected int getMethod() {
        // 0 is Volley's GET, so no body is sent.
        return 0;
    }

    @Override
    protected String getActionName() {
        return "user";
    }

    @Override
    protected Class getBeanClass() {
        return BaseBean.class;
    }

}

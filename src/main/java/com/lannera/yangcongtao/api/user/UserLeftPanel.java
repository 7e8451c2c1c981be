package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * Fetches the left panel contents through method "leftpanel", with no extra parameters.
 */
public class UserLeftPanel extends ApiBase {


    public UserLeftPanel(Response.Listener<UserLeftPanel$UserLeftBean> listener,
                         Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "leftpanel");
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getActionName() {
        // Uses the "home" action, not "user" like the rest of this package.
        return "home";
    }

    @Override
    protected Class getBeanClass() {
        return UserLeftPanel$UserLeftBean.class;
    }
}

/*
 * Asks the server for version information with a GET to action "ver", method "renew". The reply is
 * read into CheckUpdateApiBean, whose data field is a single VersionBean rather than a list.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class CheckUpdate extends ApiBase {

    public CheckUpdate(Response.Listener<CheckUpdateApiBean> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected String getActionName() {
        return "ver";
    }

    @Override
    protected Class getBeanClass() {
        return CheckUpdateApiBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "renew");
    }

    public class CheckUpdateApiBean extends BaseBean {

        public VersionBean data;

    }

    /**
     * Version details from the check. The fields url, is_avai, ver and log are filled from reply
     * keys of the same names.
     */
    public class VersionBean {

        public String url;
        public int is_avai;
        public String ver;
        public String log;

    }

}

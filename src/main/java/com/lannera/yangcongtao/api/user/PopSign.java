/*
 * Loads home popup content with a GET on the home action, method popup. PopBean holds an index_ads
 * entry plus a list of PopItemBean popups, each with text, a picture, a url and a Home.Code value.
 * All three bean classes implement Serializable, so a loaded response can be handed on wherever
 * serializable objects are required.
 */
package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.api.Home.Code;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class PopSign extends ApiBase {

    public PopSign(Response.Listener<PopBean> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected Class getBeanClass() {
        return PopBean.class;
    }

    @Override
    protected String getActionName() {
        // Although the class sits in the user package, it calls the home action.
        return "home";
    }

    @Override
    protected int getMethod() {
        return 0; // GET
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ParamsHashMap().with("method", "popup");
        return params;
    }

    public class IndexAdsBean implements Serializable {

        public String pic;

        public int show;

        public long duration;

    }

    public class PopBean extends BaseBean implements Serializable {

        public IndexAdsBean index_ads;

        public ArrayList<PopItemBean> data;

    }

    public class PopItemBean implements Serializable {
        public int popup;
        public int cat;
        public int type;
        public String text;
        public Code code;
        public String pic;
        public String url;

    }
}

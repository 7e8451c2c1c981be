/*
 * Builds the POST that saves the two flash-sale reminder switches; the method name rides in the
 * query string, where ApiBase also adds the login uid and token, and the switches go in the form
 * body.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * Saves the flash-sale reminder switches (action "alert", method "set"). The switches go in the
 * POST body as "1" (on) or "0" (off).
 */
public class AlterPost extends ApiBase<AlterPost.AlterPostBean> {

    /**
     * Captured at construction, so each instance sends one fixed pair of values.
     */
    private boolean mNext;
    private boolean mEach;

    public AlterPost(Response.Listener<AlterPostBean> listener, Response.ErrorListener errorListener,
            boolean next, boolean each) {
        super(listener, errorListener);
        mNext = next;
        mEach = each;
    }

    @Override
    protected Class getBeanClass() {
        return AlterPostBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "set");
    }

    @Override
    protected Map<String, String> getPostParams() {
        return new ParamsHashMap()
                .with("next", mNext ? "1" : "0")
                .with("each", mEach ? "1" : "0");
    }

    @Override
    protected String getActionName() {
        return "alert";
    }

    @Override
    protected int getMethod() {
        return 1; // POST
    }

    /**
     * Only the common BaseBean fields are parsed from the reply.
     */
    public static class AlterPostBean extends BaseBean {
    }
}

/*
 * Posts a feedback text and a contact to the server and parses the reply as a plain BaseBean; the
 * constructor's values are read when execute builds the body.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * Sends the user's feedback (action "feedback", method "add"). The free text and the contact go
 * in the POST body.
 */
public class ApiFeedBack extends ApiBase<BaseBean> {

    private String mContent;
    private String mContact;

    public ApiFeedBack(Response.Listener<BaseBean> listener, Response.ErrorListener errorListener,
            String content, String contact) {
        super(listener, errorListener);
        mContent = content;
        mContact = contact;
    }

    @Override
    protected Class getBeanClass() {
        return BaseBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "add");
    }

    @Override
    protected Map<String, String> getPostParams() {
        // A null content or contact is kept here but dropped by ApiBase before the body is sent,
        // so that field is simply absent.
        return new ParamsHashMap().with("content", mContent).with("contact", mContact);
    }

    @Override
    protected String getActionName() {
        return "feedback";
    }

    @Override
    protected int getMethod() {
        return 1; // POST
    }
}

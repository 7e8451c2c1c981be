/*
 * Fetches a daren's withdrawal info with a GET; the daren id rides in the query string, and the
 * reply's data holds the arrival title and the rules detail.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * [达人端] Withdrawal information of a daren (action "daren", method "withdrawinfo"): when the money
 * arrives and the rules text.
 */
public class ApplyWithdraw extends ApiBase<ApplyWithdraw.ApplyWithDrawBean> {

    private String mDarenId;

    public ApplyWithdraw(Response.Listener<ApplyWithDrawBean> listener, Response.ErrorListener errorListener,
            String darenId) {
        super(listener, errorListener);
        mDarenId = darenId;
    }

    @Override
    protected Class getBeanClass() {
        return ApplyWithDrawBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        // A null darenId is skipped by ApiBase.getUrl, so the request then goes out without
        // daren_id.
        return new ParamsHashMap()
                .with("method", "withdrawinfo")
                .with("daren_id", mDarenId);
    }

    @Override
    protected String getActionName() {
        return "daren";
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    public static class ApplyWithDrawBean extends BaseBean {
        public ApplyWithDrawItem data;
    }

    /**
     * due_title and detail are plain strings taken from the reply's data object.
     */
    public static class ApplyWithDrawItem {
        public String due_title;
        public String detail;
    }
}

package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * Reads the user's flash-sale reminder settings (action "alert", method "getset"): the next-day
 * and each-session switches with their titles and a remark.
 */
public class AlterGet extends ApiBase<AlterGet.AlterApiBean> {

    public AlterGet(Response.Listener<AlterApiBean> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected Class getBeanClass() {
        return AlterApiBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "getset");
    }

    @Override
    protected String getActionName() {
        return "alert";
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    public static class AlterApiBean extends BaseBean {
        public AlterBean data;
    }

    /**
     * next and each are non-zero when that reminder is on.
     */
    public static class AlterBean {
        public String next_title;
        public String each_title;
        public String remark;
        public int next;
        public int each;
    }
}

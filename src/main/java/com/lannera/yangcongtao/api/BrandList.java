package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * The brand directory (action "brand", method "getall"), grouped under index letters. sid is the
 * paging cursor, "0" for the start.
 */
public class BrandList extends ApiBase<BrandList.BrandListApiBean> {

    private String mSid;

    public BrandList(Response.Listener<BrandListApiBean> listener, Response.ErrorListener errorListener,
            String sid) {
        super(listener, errorListener);
        mSid = sid;
    }

    @Override
    protected Class getBeanClass() {
        return BrandListApiBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap()
                .with("method", "getall")
                .with("sid", mSid);
    }

    @Override
    protected String getActionName() {
        return "brand";
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    public static class BrandListApiBean extends BaseBean {
        public BrandListBean data;
    }

    /**
     * cursor is where the next page would start.
     */
    public static class BrandListBean {
        public String cursor;
        public ArrayList<BrandCatItemBean> items;
    }

    /**
     * One group: t is its heading (the index letter), s its brands.
     */
    public static class BrandCatItemBean {
        public String t;
        public ArrayList<BrandItemBean> s;
    }

    /**
     * t is the brand name, i its id (a tag id for ProductList).
     */
    public static class BrandItemBean {
        public String t;
        public int i;
    }
}

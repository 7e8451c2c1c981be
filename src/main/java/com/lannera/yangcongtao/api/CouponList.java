/*
 * Fetches the user's coupons with a GET to action "coupon", method "mycoupon". The reply is read
 * into CouponListApiBean, which holds a get_url string and a list of CouponBean entries. In each
 * entry, amount and min_amount are PriceBean values.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.PriceBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class CouponList extends ApiBase {

    public CouponList(Response.Listener<CouponListApiBean> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected String getActionName() {
        return "coupon";
    }

    @Override
    protected Class getBeanClass() {
        return CouponListApiBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        // Only "method" is added; no user or paging value is sent from here.
        return new ParamsHashMap().with("method", "mycoupon");
    }

    /**
     * One coupon from the reply. The times stay raw longs and the flags (type, status, is_used,
     * is_valid, limit_type) stay raw ints, exactly as sent.
     */
    public class CouponBean {

        public int id;
        public long end_on;
        public long start_time;
        public String title;
        public int type;
        public PriceBean amount;
        public int status;
        public long ctime;
        public int is_used;
        public int is_valid;
        public int limit_type;
        public PriceBean min_amount;

    }

    public class CouponListApiBean extends BaseBean {

        public String get_url;//取得优惠券URL
        public ArrayList<CouponBean> data;

    }

}

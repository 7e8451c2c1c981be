package com.lannera.yangcongtao.api;

import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * The user's coupons, marked usable or not for the order being confirmed (action "coupon", method
 * "available"). The order's lines, amount, chosen coupon and cipher text go in the POST body, the
 * lines as Gson JSON like CatOrder's "data". The reply has CouponList's shape.
 */
public class AvailableCoupon extends ApiBase<CouponList.CouponListApiBean> {

    private ArrayList<CalFreight.CartRequestBean> mList;
    private String mAmount;
    private String mCouponId;
    private String mCipherTxt;

    public AvailableCoupon(Response.Listener<CouponList.CouponListApiBean> listener,
            Response.ErrorListener errorListener, ArrayList<CalFreight.CartRequestBean> list,
            String amount, String couponId, String cipherTxt) {
        super(listener, errorListener);
        mList = list;
        mAmount = amount;
        mCouponId = couponId;
        mCipherTxt = cipherTxt;
    }

    @Override
    protected Class getBeanClass() {
        return CouponList.CouponListApiBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "available");
    }

    @Override
    protected Map<String, String> getPostParams() {
        ParamsHashMap params = new ParamsHashMap()
                .with("data", new Gson().toJson(mList != null ? mList : new ArrayList<CalFreight.CartRequestBean>()))
                .with("amount", mAmount)
                .with("coupon_id", mCouponId);
        if (!TextUtils.isEmpty(mCipherTxt)) {
            params.with("cipher_text", mCipherTxt);
        }
        return params;
    }

    @Override
    protected String getActionName() {
        return "coupon";
    }

    @Override
    protected int getMethod() {
        return 1; // POST
    }
}

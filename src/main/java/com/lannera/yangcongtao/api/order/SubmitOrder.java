/*
 * Places an order. getMethod returns Volley's POST value, the URL params carry only method
 * "submit", and getPostParams builds the body from the fields the constructor stores. As in
 * CatOrder, the cart lines go as JSON in data, while the card id and memo are added only when
 * non-empty. TempOrderBean holds the order number, id, total amount and several keys and URLs.
 */
package com.lannera.yangcongtao.api.order;

import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.PriceBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * Submits an order from cart lines, address, coupon and card id; the reply parses into
 * SubmitOrder.SubmitOrderApiBean.
 */
public class SubmitOrder extends ApiBase {

    private ArrayList<CalFreight.CartRequestBean> mPostParams;
    private String mAddressId;//地址id
    private String mCouponId;//优惠劵id
    /**
     * This value is passed as-is to is_cart, and the class puts no limit on it.
     */
    private String mIsCart;
    /**
     * This is the card id sent as cipher_id. CatOrder sends card text under cipher_text instead.
     */
    private String mCipherId;
    /**
     * This free text is sent as memo only when non-empty.
     */
    private String mInfo;

    /**
     * The parameters come in a different order from the fields: cipherId comes before isCart, so
     * callers must follow this signature.
     */
    public SubmitOrder(Response.Listener<SubmitOrder.SubmitOrderApiBean> listener, Response.ErrorListener errorListener, ArrayList<CalFreight.CartRequestBean> list, String addrId, String couponId, String cipherId, String isCart, String info) {
        super(listener, errorListener);
        mPostParams = list;
        mAddressId = addrId;
        mCouponId = couponId;
        mIsCart = isCart;
        mCipherId = cipherId;
        mInfo = info;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "submit");
    }

    @Override
    protected Map<String, String> getPostParams() {
        // addr_id, coupon_id and is_cart are passed to with even when null. data is the Gson JSON
        // of the cart list read at call time, and a null list gives the text null.
        ParamsHashMap paramsHashMap = new ParamsHashMap()
                .with("addr_id", mAddressId)
                .with("data", new Gson().toJson(mPostParams))
                .with("coupon_id", mCouponId)
                .with("is_cart", mIsCart);
        if (!TextUtils.isEmpty(mCipherId)) {
            paramsHashMap.with("cipher_id", mCipherId);
        }
        // null and "" both leave memo out of the body.
        if (!TextUtils.isEmpty(mInfo)) {
            paramsHashMap.with("memo", mInfo);
        }
        return paramsHashMap;
    }

    @Override
    protected Class getBeanClass() {
        return SubmitOrder.SubmitOrderApiBean.class;
    }

    @Override
    protected String getActionName() {
        return "order";
    }

    /**
     * This is the reply wrapper, holding the submit result under data next to the BaseBean fields.
     */
    public static class SubmitOrderApiBean extends BaseBean {
        public SubmitOrder.TempOrderBean data;

    }

    /**
     * Submit result; need_split_fund and select_pay share names with CatOrder.CatOrderBean fields.
     */
    public static class TempOrderBean {
        public String coupon_url;
        public String product_code;
        public String order_no;
        public String forex_biz;
        public int id;
        public String ctime;
        public String currency;
        public String app_key;
        public String callback_url;
        public String callback_url_wx;
        public PriceBean total_amount;
        public int need_split_fund;
        public String split_fund_info;
        public int select_pay;
        public String partner_key;

    }
}

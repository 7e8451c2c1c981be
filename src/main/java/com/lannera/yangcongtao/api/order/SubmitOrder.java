package com.lannera.yangcongtao.api.order;

import android.text.TextUtils;

import com.android.volley.u;
import com.android.volley.v;
import com.b.a.i;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.api.cart.CalFreight$CartRequestBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * Submits an order from cart lines, address, coupon and card id; the reply parses into
 * SubmitOrder$SubmitOrderApiBean.
 */
public class SubmitOrder extends ApiBase {

    private ArrayList<CalFreight$CartRequestBean> mPostParams;
    private String mAddressId;//地址id
    private String mCouponId;//优惠劵id
    private String mIsCart;
    private String mCipherId;
    private String mInfo;

    /**
     * Note that cipherId comes before isCart here, unlike the field order.
     */
    public SubmitOrder(v<SubmitOrder$SubmitOrderApiBean> listener, u errorListener, ArrayList<CalFreight$CartRequestBean> list, String addrId, String couponId, String cipherId, String isCart, String info) {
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
        // addr_id, data, coupon_id and is_cart are always put; cipher_id and memo only when
        // non-empty.
        ParamsHashMap paramsHashMap = new ParamsHashMap()
                .with("addr_id", mAddressId)
                .with("data", new i().a(mPostParams))
                .with("coupon_id", mCouponId)
                .with("is_cart", mIsCart);
        if (!TextUtils.isEmpty(mCipherId)) {
            paramsHashMap.with("cipher_id", mCipherId);
        }
        if (!TextUtils.isEmpty(mInfo)) {
            // The info argument is posted under the key "memo".
            paramsHashMap.with("memo", mInfo);
        }
        return paramsHashMap;
    }

    @Override
    protected Class getBeanClass() {
        return SubmitOrder$SubmitOrderApiBean.class;
    }

    @Override
    protected String getActionName() {
        return "order";
    }
}

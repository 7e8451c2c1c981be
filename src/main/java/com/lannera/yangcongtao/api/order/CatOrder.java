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
 * Prices a pending order ("catorder") from cart lines, a coupon id and optional cipher text.
 */
public class CatOrder extends ApiBase {

    private ArrayList<CalFreight$CartRequestBean> mList;
    private String mCouponId;

    private String mCipherTxt;

    public CatOrder(v<CatOrder$CatOrderApiBean> listener, u errorListener, ArrayList<CalFreight$CartRequestBean> list, String couponId, String cipherTxt) {
        super(listener, errorListener);
        mList = list;
        mCouponId = couponId;
        mCipherTxt = cipherTxt;
    }

    @Override
    protected int getMethod() {
        // Same value as SubmitOrder, which also posts its payload through getPostParams.
        return 1;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "catorder");
    }

    @Override
    protected Map<String, String> getPostParams() {
        // A null coupon id goes out as the text "null"; cipher_text is added only when non-empty.
        ParamsHashMap paramsHashMap = new ParamsHashMap()
                .with("data", new i().a(mList))
                .with("coupon_id", String.valueOf(mCouponId));
        if (!TextUtils.isEmpty(mCipherTxt)) {
            paramsHashMap.with("cipher_text", mCipherTxt);
        }
        return paramsHashMap;
    }

    @Override
    protected Class getBeanClass() {
        return CatOrder$CatOrderApiBean.class;
    }

    @Override
    protected String getActionName() {
        return "order";
    }
}

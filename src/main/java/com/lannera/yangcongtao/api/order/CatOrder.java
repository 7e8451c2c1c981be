/*
 * Builds the order preview request for the "order" action and parses the reply into
 * CatOrderApiBean. The request sends cart lines, a coupon id and optional card text. The URL
 * params carry only the method name, and the order data goes in getPostParams, which fits
 * getMethod returning 1. CatOrderBean gathers prices, fees, deductions, coupon and card blocks,
 * the default address and display texts. The other nested beans describe the line items and
 * attributes inside it.
 */
package com.lannera.yangcongtao.api.order;

import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.bean.AddressBean;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.PriceBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class CatOrder extends ApiBase {

    /**
     * These are the cart lines to preview. getPostParams reads them each time it runs, not when
     * the object is constructed.
     */
    private ArrayList<CalFreight.CartRequestBean> mList;
    private String mCouponId;

    /**
     * This is optional card text, sent only when it is non-empty.
     */
    private String mCipherTxt;

    public CatOrder(Response.Listener<CatOrder.CatOrderApiBean> listener, Response.ErrorListener errorListener, ArrayList<CalFreight.CartRequestBean> list, String couponId, String cipherTxt) {
        super(listener, errorListener);
        mList = list;
        mCouponId = couponId;
        mCipherTxt = cipherTxt;
    }

    @Override
    protected int getMethod() {
        // 1 is Volley's Request.Method.POST value, which matches the body built in getPostParams.
        return 1;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "catorder");
    }

    @Override
    protected Map<String, String> getPostParams() {
        // Gson turns the list into a JSON array, and a null list becomes the text null.
        // String.valueOf turns a null coupon id into the literal text "null", so coupon_id is
        // never left out.
        ParamsHashMap paramsHashMap = new ParamsHashMap()
                .with("data", new Gson().toJson(mList))
                .with("coupon_id", String.valueOf(mCouponId));
        // TextUtils.isEmpty treats null and "" alike, so either one leaves cipher_text out of the
        // body.
        if (!TextUtils.isEmpty(mCipherTxt)) {
            paramsHashMap.with("cipher_text", mCipherTxt);
        }
        return paramsHashMap;
    }

    @Override
    protected Class getBeanClass() {
        return CatOrder.CatOrderApiBean.class;
    }

    @Override
    protected String getActionName() {
        return "order";
    }

    /**
     * This is one product attribute, and items holds a single chosen AttrItemBean rather than a
     * list.
     */
    public static class AttrBean implements Serializable {
        public int attr_id;
        public CatOrder.AttrItemBean items;
        public String name;

    }

    public static class AttrItemBean implements Serializable {
        public String name;
        public int id;
        public String pic;

    }

    /**
     * This is the reply wrapper: the BaseBean fields plus the preview payload under data.
     */
    public static class CatOrderApiBean extends BaseBean {
        public CatOrder.CatOrderBean data;

    }

    public static class CatOrderBean {
        public String order_time_text;
        public String pay_time_text;
        public String payment_desc;
        public ArrayList<CalFreight.Cost> cost_list;
        public AddressBean default_addr;
        //优惠劵
        public CatOrder.TempCouponBean coupon;
        //无忧卡
        public CatOrder.TempCipherBean cipher;
        public int showcoupon; //0表示没优惠劵，1表示优惠劵不可用，2表示有可用优惠劵
        public ArrayList<CatOrder.TempProductBean> data;
        public PriceBean product_price;
        public PriceBean shipping_fee_int;
        public PriceBean shipping_fee_dom;
        public PriceBean tariff;//关税
        public String free_dom_text;
        public String free_int_text;
        public String free_tariff_text;
        public PriceBean vip_deduct;
        public PriceBean vip_deduct_ori;
        public String show_vip_deduct;
        public String vip_deduct_text;//会员折扣文字
        public String vip_title;
        public String deduct_title;//提示
        public String deduct_text;//减XX文字
        // 节省费用文字
        public String vip_total_deduct_text;
        public PriceBean total_amount;
        public int need_split_fund;//是否使用多币种,
        public int use_cipher;// 0表示不可使用无忧卡，1表示可以使用
        /** 默认支付方式. 0表示不选中, 1选中未充值, 2选中已充值直接冲入账户, 3逐单支付. */
        public int select_pay;
    }

    /** 无忧卡. */
    public static class NoCipher {
        public int status;
        public String status_text;

    }

    /**
     * This line item carries an attribute list and implements Serializable, which TempProductBean
     * does neither of.
     */
    public static class TempBean implements Serializable {
        public int product_id;
        public String id;
        public ArrayList<CatOrder.AttrBean> attr;
        public String product_name;
        public String pic_url;
        public PriceBean product_price;
        public PriceBean unit_price;
        public int count;
        public String promotion_id;

    }

    /**
     * This is the card block of the preview. It gives the deduction both as a PriceBean and as
     * ready-made text, with a status code next to its text.
     */
    public static class TempCipherBean {
        public PriceBean cipher_deduct_amount;
        public String cipher_deduct_text;
        public String cipher_url;
        public int status;
        public String status_text;
        public int cipher_id;

    }

    public static class TempCouponBean {
        public PriceBean coupon_deduct_amount;
        public String coupon_deduct_text;
        public String coupon_id;
        public int status;
        public String status_text;

    }

    /**
     * These are the entries of CatOrderBean.data. no_cipher is a String here, not a NoCipher
     * object.
     */
    public static class TempProductBean {
        public String ops_text;
        public String no_cipher;
        public int product_id;
        public String pic_url;
        public String product_name;
        public PriceBean product_price;
        public PriceBean unit_price;
        public int count;
        public String id;
        public String promotion_id;

    }
}

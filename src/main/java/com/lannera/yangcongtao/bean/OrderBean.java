/*
 * Serializable record of one full order. It holds the delivery address, status and cancel texts,
 * and amounts as PriceBean, whose toString joins c and p. It also holds deduction and VIP amounts
 * with matching text fields, payment and share links, delivery history, items and authorization
 * state.
 */
package com.lannera.yangcongtao.bean;

import com.lannera.yangcongtao.api.order.CatOrder;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderBean implements Serializable {
    public String id;
    public String order_no;
    public String address;
    public String cell;
    public String post_code;
    public String province;
    public String city;

    //产品编码
    public String product_code;
    public String user_memo;
    public String district;
    /**
     * Stored as a long, not as text.
     */
    public long order_date;
    public String status;
    public String status_text;
    public String cancel_status;
    /**
     * Each PriceBean amount here keeps two string parts rather than a number, so totals are not
     * computed in this class.
     */
    public PriceBean total_amount;
    public PriceBean product_price;
    public PriceBean shipping_fee;
    public PriceBean shipping_fee_int;
    public PriceBean shipping_fee_dom;
    public PriceBean coupon_amount;
    //抵扣类对象
    public PriceBean deduct_amount;
    public PriceBean vip_deduct;
    //VIP抵扣原值
    public PriceBean vip_deduct_ori;
    /**
     * The text fields on this and the next line sit beside the vip_deduct and deduct_amount
     * values; no link between them is enforced here.
     */
    public String vip_deduct_text;
    public String deduct_text;
    //密钥抵扣
    public String cipher_deduct_text;
    public PriceBean cipher_amount;
    /**
     * Each entry holds a long time, a title and a status.
     */
    public ArrayList<DeliveryBean> delivery_info;

    public String cancel_status_text;
    public String pay_method;
    public String share_url;
    public String callback_url;
    public String coupon_url;
    public String callback_url_wx;
    public String share_title;
    public String share_desc;
    public String currency;
    //资金分割信息
    public String split_fund_info;
    //是否需要资金分割
    public int need_split_fund;
    public String contact;
    public String forex_biz;
    public String order_time_text;
    /**
     * Uses the same element type as GroupOrderBean.items.
     */
    public ArrayList<CatOrder.TempBean> items;
    /**
     * An int here, while AddressBean and AddressDetail keep is_auth as a String.
     */
    public int is_auth;
    public int addr_id;
    //认证状态
    public int auth_status;
    public String auth_status_text;
    public String name;
    public String free_dom_text;
    public String free_int_text;
    //显示vip抵扣
    public String show_vip_deduct;
    //免关税额度
    public String free_tariff_text;
}

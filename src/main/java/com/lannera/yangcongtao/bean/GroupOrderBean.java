/*
 * Holds one order in a group listing: ids, status texts, date, several PriceBean amounts and its
 * items.
 */
package com.lannera.yangcongtao.bean;

import com.lannera.yangcongtao.api.order.CatOrder;

import java.util.ArrayList;

public class GroupOrderBean {
    public String id;
    public String order_no;
    public String status;
    public String status_text;
    public String comment_status;
    public String cancel_status;
    public String cancel_status_text;
    public long order_date;
    public PriceBean product_price;

    public PriceBean total_amount;
    public PriceBean shipping_fee;
    public PriceBean shipping_fee_int;
    public PriceBean shipping_fee_dom;
    /**
     * This field has no access modifier, so only code in this package can read it directly.
     */
    ArrayList<CatOrder.TempBean> items;
}

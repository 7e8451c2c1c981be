/*
 * Holds a full product record that does not extend ProductBase. It repeats several base fields and
 * adds detail, share and guarantee URLs, a price breakdown (tariff, domestic and international
 * shipping fees as PriceBean), tag list, stock text and social counters.
 */
package com.lannera.yangcongtao.bean.product;

import com.lannera.yangcongtao.bean.PriceBean;
import com.lannera.yangcongtao.bean.TagBean;

import java.util.ArrayList;

public class ProductBean{
	public int id;
	public String country;
	public String title;
	public String pic;
	public String buy_on;
	public String est_time;
	/**
	 * Typed String here, while ProductEditor, ProductSimple and SingleFlash declare favor_count as
	 * int.
	 */
	public String favor_count;
	public String detail_url;
	public String share_url;
	public String guarantee_url;
	public String detail_content;
	public String flag_url;
	public PriceBean price;
	public PriceBean price_ori;
	public PriceBean tariff;
	public PriceBean shipping_fee_dom;
	public PriceBean shipping_fee_int;
	public int status;
	public String status_text;
	public int product_status;
	public int promotion_id;
	public int sell_alert;
	public String discount;
	public ArrayList<TagBean>hits_tags;
	public String hits_text;
	public String quantity;
	public int is_collected;
	public int share_count;
	public int collect_count;
	public int purchase_limit;
}

/*
 * Public-field data holder for one product: title, origin country and flag, image, PriceBean
 * amounts for current and original price, shipping fees and tariff, plus stock, status and
 * purchase-limit values, detail, share and guarantee links, and collection and share counts.
 */
package com.lannera.yangcongtao.bean;

public class ProductBean {
	public int id;
	public String title;
	public String country;
	public String flag_url;
	public String pic;
	public PriceBean price;
	public PriceBean price_ori;
	public String discount;
	public String quantity;
	public String buy_on;
	public String est_time;
	public String detail_content;
	public String detail_url;
	public int status;
	public String status_text;
	public int collect_count;
	public String share_url;
	public int share_count;
	public int promotion_id;
	public int product_status;
	public int purchase_limit;
	public String guarantee_url;
	public PriceBean shipping_fee_int;
	public PriceBean shipping_fee_dom;
	public PriceBean tariff;
	public int is_collected;
}

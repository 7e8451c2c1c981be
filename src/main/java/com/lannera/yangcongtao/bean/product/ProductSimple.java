/*
 * ProductBase extended with flag, favorites, status text, country, collected flag, marker title.
 */
package com.lannera.yangcongtao.bean.product;

public class ProductSimple extends ProductBase{
	public String flag_url;
	public int favor_count;
	public String status_text;
	public String country;
	public int is_collected;
	public String marker_title;
}

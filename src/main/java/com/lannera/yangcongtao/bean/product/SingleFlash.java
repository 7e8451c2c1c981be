/*
 * ProductBase with country, favorites, collected flag and a start_on/end_on window stored as long.
 */
package com.lannera.yangcongtao.bean.product;

public class SingleFlash extends ProductBase{
	public String flag_url;
	public String country;
	public int favor_count;
	public long start_on;
	public long end_on;
	public int product_source;
	public String marker_title;
	public int is_collected;
}

/*
 * ProductBase plus favorite count, flag URL, country and collected flag.
 */
package com.lannera.yangcongtao.bean.product;

public class ProductEditor extends ProductBase {
	public int favor_count;
	public String flag_url;
	public String country;
	public int is_collected;
}

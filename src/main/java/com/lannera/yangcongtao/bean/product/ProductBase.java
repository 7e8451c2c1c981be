/*
 * Plain public-field holder for the product fields that ProductEditor, ProductSimple and
 * SingleFlash extend.
 */
package com.lannera.yangcongtao.bean.product;

import com.lannera.yangcongtao.bean.PriceBean;

public class ProductBase {
	public int id;
	public int promotion_id;
	public String pic;
	public String discount;
	public String title;
	public int status;
	public PriceBean price;
	public PriceBean price_ori;
	public int stock_warning;
}

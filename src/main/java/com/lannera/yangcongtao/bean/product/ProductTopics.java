/*
 * ProductSimple plus a share count; the constructor sets nothing extra.
 */
package com.lannera.yangcongtao.bean.product;

public class ProductTopics extends ProductSimple{
	public int share_count;
	public ProductTopics(){
	}
}

/*
 * Builds every server URL from one base host read at class load from system property "yct.server",
 * defaulting to ONLINE_URL.
 */
package com.lannera.yangcongtao.network;

public class ServerUrl {
	
	//测试环境b
	public static final String TEST_URL = "http://test.shop-staging.example";
	public static final String TEST_Dev_URL = "http://dev.shop-lab.example";
	//线上环境
	public static final String ONLINE_URL = "http://www.shop.example";//无斜杠
	
	/**
	 * Static final, so the property is read once; later changes have no effect.
	 */
	public static final String BASE_API_URL = System.getProperty("yct.server", ONLINE_URL);//无斜杠
	
	/**
	 * Hosts carry no trailing slash, so BASE_URL becomes host plus "/rest/shop/1.0/".
	 */
	public static final String API_BASE = "/rest/shop/1.0/";
	
	//完整的API地址
	public static final String BASE_URL = BASE_API_URL+API_BASE;
	//商品详情 购买须知
	public static final String GUARANTEE_URl = BASE_API_URL + "/hybird/gmxz";
	//客服
	public static final String KEFU_URL = BASE_API_URL + "/hybird/kf";
	//买手手册
	public static final String MANUAL_URL = BASE_API_URL + "/hybird/qa";
	
	
}

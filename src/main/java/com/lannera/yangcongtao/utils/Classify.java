package com.lannera.yangcongtao.utils;

public class Classify {
	/** 首页 */
	public static final int KHomePage = 1;

	/** 特色专题 */
	public static final int KFeature = 2;

	/** 推荐 */
	public static final int KRecommend = 3;

	/** 我的收藏 */
	public static final int KFavor = 4;

	/** 我的订单 */
	public static final int KMyOrder = 5;

	/** 购物车 */
	public static final int KCart = 6;

	/** 公告页面 */
	public static final int KBulletin = 7;

	/** 公告详情页(文章详情) */
	public static final int KArticle = 8;

	/** 推送消息页面 */
	public static final int KPush = 9;

	/** 分类 */
	public static final int KCategory = 10;

	/** 二级分类 */
	public static final int KTagInProduct = 11;
	
	/** 产品列表,显示商品 */
	public static final int KFilter=12;
	
	/** 搜索 */
	public static final int KSearch=13;
	
	/** 达人 */
	public static final int KTalent=14;
	
	/** 所有的特色专题点击进入 */
	public static final int kAllFeature=15;
	
	/** 特色专题 包括+所有特色专题*/
	public static final int kSpecialSale=16;

}

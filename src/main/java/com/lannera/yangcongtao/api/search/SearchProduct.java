/*
 * Searches for products page by page: method, page size and page index travel in the query, while
 * the word goes in the POST body with the type fixed at 1. The result arrives as
 * SearchProductApiBean, which mirrors SearchFeature's bean but carries ProductBean items.
 */
package com.lannera.yangcongtao.api.search;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.product.ProductBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class SearchProduct extends ApiBase {

	private String mWord;
	
	private int mPageIndex;
	
	public SearchProduct(Response.Listener<SearchProductApiBean> listener, Response.ErrorListener errorListener, String word, int page) {
		super(listener, errorListener);
		mWord = word;
		mPageIndex = page;
	}

	@Override
	protected Class getBeanClass() {
		return SearchProductApiBean.class;
	}

	@Override
	protected String getActionName() {
		return "search";
	}

	@Override
	protected int getMethod() {
		return 1; // POST
	}

	@Override
	protected Map<String, String> getParams() {
		// Ten results per page; the index is the one given to the constructor, turned into text
		// with String.valueOf, so 0 is sent as 0.
		Map<String, String> params = new ParamsHashMap()
		.with("method", "search").with("page_size", "10").with("page_index", String.valueOf(mPageIndex));
		return params;
	}

	@Override
	protected Map<String, String> getPostParams() {
		Map<String, String> params = new ParamsHashMap()
		.with("word", mWord).with("type", "1");
		return params;
	}

	public class SearchProductApiBean extends BaseBean {
		
		public int lid;
		
		public int curnum;
		
		/**
		 * totalnum is declared as a String while curnum is an int, so callers must parse totalnum
		 * before comparing the two counts.
		 */
		public String totalnum;

		public SearchProductDataBean data;

	}

	public class SearchProductDataBean {

		public String type;
		
		public int show_mode;
		
		public ArrayList<String> word;
		
		public ArrayList<ProductBean> items;

	}

}

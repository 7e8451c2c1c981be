/*
 * Fetches the list of trending search words with a GET on the search action, telling the server
 * which operation to run through the method query parameter. The reply is read as HotWordApiBean,
 * whose data list holds one HotWordBean per word.
 */
package com.lannera.yangcongtao.api.search;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class HotWord extends ApiBase {

	public HotWord(Response.Listener<HotWordApiBean> listener, Response.ErrorListener errorListener) {
		super(listener, errorListener);
	}

	@Override
	protected Class getBeanClass() {
		return HotWordApiBean.class;
	}

	@Override
	protected String getActionName() {
		return "search";
	}

	@Override
	protected int getMethod() {
		return 0; // GET
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new ParamsHashMap()
				.with("method", "hotword");
		return params;
	}

	public class HotWordApiBean extends BaseBean {

		public String watermark_text;
		public ArrayList<HotWordBean> data;

	}

	/**
	 * Suggest reuses this class as the element type of its suggestion list, so changing these
	 * fields changes both responses.
	 */
	public class HotWordBean {

		public int count;
		public String  id;
		public String title;
		public String type;

	}

}

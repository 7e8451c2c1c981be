/*
 * Signs the current user out with a GET on the user action and expects only a BaseBean back.
 */
package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;
import com.lannera.yangcongtao.utils.CommonSharedPref;

import java.util.Map;

public class Logout extends ApiBase {

	public Logout(Response.Listener<BaseBean> listener, Response.ErrorListener errorListener) {
		super(listener, errorListener);
	}

	@Override
	protected Class getBeanClass() {
		return BaseBean.class;
	}

	@Override
	protected String getActionName() {
		return "user";
	}

	@Override
	protected int getMethod() {
		return 0; // GET
	}

	@Override
	protected Map<String, String> getParams() {
		// push_id is read from CommonSharedPref each time this map is built, not at construction,
		// so a value stored after the Logout object was created is still the one sent.
		Map<String, String> params = new ParamsHashMap()
				.with("method", "signout").with("push_id",CommonSharedPref.getInstance().get("push_id"));
		return params;
	}

}

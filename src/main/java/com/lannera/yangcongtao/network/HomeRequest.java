/*
 * Gson request whose parsing first decodes the body with the charset forced to UTF-8 and searches
 * it for the "tab_active:" marker. It then passes the same response to GsonRequest, which maps the
 * JSON into the target class.
 */
package com.lannera.yangcongtao.network;

import com.android.volley.toolbox.HttpHeaderParser;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class HomeRequest<T> extends GsonRequest<T> {

	/**
	 * Raw Class, Map and Listener arguments are handed unchecked to GsonRequest's typed
	 * constructor.
	 */
	public HomeRequest(int method, String url, Class clazz,
			Map params, Response.Listener listener,
			Response.ErrorListener errorListener) {
		super(method, url, clazz, params, listener, errorListener);
	}
	public HomeRequest(String url, Class clazz, Response.Listener listener, Response.ErrorListener errorListener) {
		super(url, clazz, listener, errorListener);
	}
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String jsonString = null;
		String contentType = response.headers.get("Content-Type");
		if(contentType == null){
			response.headers.put("Content-Type", ";charset=UTF-8");
		}else if(!contentType.contains("UTF-8")){
			contentType += ";charset=UTF-8";
			// The header map is changed in place, so the super call finds UTF-8 already present
			// and appends no second charset.
			response.headers.put("Content-Type", contentType);
		}
		try {
			jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			int index = jsonString.indexOf("tab_active:");
			jsonString.substring(index+3, index+6);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return super.parseNetworkResponse(response);
	}
}

package com.lannera.yangcongtao.network;

import com.android.volley.toolbox.HttpHeaderParser;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lannera.yangcongtao.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request for retrieving a T type response body at a given URL that also
 * optionally sends along POST parameters.
 */
public class GsonRequest<T> extends Request<T> {
	private final Gson mGson = new Gson();
	private final Class<T> mClazz;
	private final Response.Listener<T> mListener;
	private Map<String, String> mPostParams;

	/**
	 * Creates a new request with the given method.
	 * 
	 * @param method
	 *            the request method to use
	 * @param url
	 *            URL to fetch the JSON at
	 * @param clazz
	 *            Relevant class object, for Gson's reflection
	 */
	public GsonRequest(int method, String url, Class<T> clazz,
			Map<String, String> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mClazz = clazz;
		mListener = listener;
		mPostParams = params;
	}

	public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(0, url, clazz, null, listener, errorListener);
	}

	@Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

	@Override
	public byte[] getBody() throws AuthFailureError {
		return super.getBody();
	}
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mPostParams != null ? mPostParams : super.getHeaders();
	}
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String jsonString = null;
		String contentType = response.headers.get("Content-Type");
		if(contentType == null){
			response.headers.put("Content-Type", ";charset=UTF-8");
		}else if(!contentType.contains("UTF-8")){
			contentType += ";charset=UTF-8";
			response.headers.put("Content-Type", contentType);
		}
		try {
			jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			LogUtil.e("GsonRequest --> parseNetworkResponse", jsonString);
			return Response.success(mGson.fromJson(jsonString, mClazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}
}

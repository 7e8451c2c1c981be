package com.lannera.yangcongtao.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley queue. init is called by the Application before any request.
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	private RequestManager() {
	}

	public static void init(Context context) {
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	private static RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			throw new IllegalStateException("RequestManager not initialized");
		}
		return mRequestQueue;
	}

	/**
	 * The tag lets cancelAll drop the request later.
	 */
	public static void addRequest(Request<?> request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		getRequestQueue().add(request);
	}

	public static void cancelAll(Object tag) {
		if (mRequestQueue != null && tag != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}

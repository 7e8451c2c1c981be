/*
 * Volley response listener for type T that adds no methods of its own.
 */
package com.braberen.ycthttp;

import com.android.volley.Response;

public interface HttpResponseListener<T> extends Response.Listener<T> {

}

/*
 * Volley error listener that also takes an integer error code alongside the error.
 */
package com.braberen.ycthttp;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public interface HttpErrorListener extends Response.ErrorListener{

    void onError(int errCode, VolleyError volleyError);
}

/*
 * Server-facing base that is its own Volley listener and funnels both callbacks into onError: -1
 * with the Volley error on failure, 0 with a fixed message on any response.
 */
package com.braberen.yctlibrary.Base;


import com.braberen.yctlibrary.util.DensityHelper;

import com.android.volley.VolleyError;
import com.braberen.ycthttp.HttpErrorListener;
import com.braberen.ycthttp.HttpResponseListener;

/**
 * 与服务器交互的基类。
 */
public abstract class BaseHttpActivity extends BaseActivity implements HttpErrorListener, HttpResponseListener<Object> {

    /**
     * 异步获取数据，供子类实现。
     */
    public abstract void loadAsyncData(DensityHelper track);

    @Override public void onErrorResponse(VolleyError volleyError) {
        onError(-1, volleyError);
    }

    @Override public void onResponse(Object response) {
        onError(0, new VolleyError("网络畅通,但服务端返回错误."));
    }

}
